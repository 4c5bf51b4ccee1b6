package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.sdk.Version;

/**
 * Version of the engine, read from the native engine's version object.
 */
public class VersionImpl implements Version {
    private com.evrizo.engine.Version mVersion;

    public VersionImpl(com.evrizo.engine.Version version) {
        this.mVersion = version;
    }

    @Override
    public String GetApiVersion() {
        return this.mVersion.GetApiVersion();
    }
}
