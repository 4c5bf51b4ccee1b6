package com.prisavik.softphone;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RegistrationTest extends SoftphoneTestCase {

    @Test
    public void registerToSignsIn() throws Exception {
        Softphone softphone = registered(config());
        assertEquals(Arrays.asList("Registering", "Registered"), states(SoftPhoneEventHandler.Companion.getREGISTRATION_STATE()));
        assertEquals("Registered", softphone.getStatus().getString("registrationState"));
    }

    @Test
    public void secondCallReturnsTheSameSoftphone() {
        assertSame(softphone(), softphone());
    }
}
