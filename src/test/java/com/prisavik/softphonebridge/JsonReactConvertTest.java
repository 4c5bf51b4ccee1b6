/*
 * Checks JsonReactConvert in both directions on nested objects and arrays, covering strings,
 * numbers, booleans and explicit nulls. Nulls must survive as typed null entries, not as missing
 * keys.
 */
package com.prisavik.softphonebridge;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonReactConvertTest {

    @Test
    public void jsonBecomesReactMapsAndArrays() throws Exception {
        JSONObject json = new JSONObject()
                .put("callId", "c-1")
                .put("state", 7)
                .put("jitter", 0.5)
                .put("muted", true)
                .put("remotePartyName", JSONObject.NULL)
                .put("callData", new JSONObject().put("extensionHeaders", new JSONObject().put("X-Queue", new JSONArray().put("sales"))))
                .put("availableAudioRoutes", new JSONArray().put(0).put(2).put(new JSONArray().put(true)).put(JSONObject.NULL));

        // JsonReactConvert is a Kotlin object, reached from Java through its INSTANCE field.
        WritableMap map = JsonReactConvert.INSTANCE.jsonToMap(json);
        assertEquals("c-1", map.getString("callId"));
        assertEquals(7, map.getInt("state"));
        assertEquals(0.5, map.getDouble("jitter"), 0);
        assertTrue(map.getBoolean("muted"));
        // JSONObject.NULL keeps its key and reads as ReadableType.Null, and the same holds inside
        // arrays.
        assertEquals(ReadableType.Null, map.getType("remotePartyName"));
        assertEquals("sales", map.getMap("callData").getMap("extensionHeaders").getArray("X-Queue").getString(0));
        assertEquals(2, map.getArray("availableAudioRoutes").getInt(1));
        assertTrue(map.getArray("availableAudioRoutes").getArray(2).getBoolean(0));
        assertEquals(ReadableType.Null, map.getArray("availableAudioRoutes").getType(3));
    }

    @Test
    public void reactMapsAndArraysBecomeJson() throws Exception {
        // JavaOnlyMap.of takes alternating keys and values, so proxy maps to a real null.
        JavaOnlyMap map = JavaOnlyMap.of(
                "remote", "1234",
                "mediaStatsInterval", 5,
                "useSrtp", false,
                "proxy", null,
                "codecs.audio", JavaOnlyArray.of("opus", null, 8),
                "headers", JavaOnlyMap.of("X-Queue", "sales"));

        JSONObject json = JsonReactConvert.INSTANCE.mapToJson(map);
        assertEquals("1234", json.getString("remote"));
        // every number from JavaScript is a double
        assertEquals(5.0, json.get("mediaStatsInterval"));
        assertFalse(json.getBoolean("useSrtp"));
        // A null value stays a present key holding JSONObject.NULL: isNull and has are both true.
        assertTrue(json.isNull("proxy"));
        assertTrue(json.has("proxy"));
        // A key containing a dot stays one key and is not split into a nested path.
        JSONArray codecs = json.getJSONArray("codecs.audio");
        assertEquals(3, codecs.length());
        assertTrue(codecs.isNull(1));
        // Numbers inside arrays also become doubles, so 8 comes back as 8.0.
        assertEquals(8.0, codecs.get(2));
        assertEquals("sales", json.getJSONObject("headers").getString("X-Queue"));
    }
}
