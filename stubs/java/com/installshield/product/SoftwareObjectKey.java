package com.installshield.product;

/**
 * Stand-in for the installer host: what identifies a product, its uid and version.
 */
public class SoftwareObjectKey {
    private final String uid;
    private final SoftwareVersion version;

    public SoftwareObjectKey(String uid, SoftwareVersion version) {
        this.uid = uid;
        this.version = version;
    }

    public String getUID() {
        return uid;
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    public String toString() {
        return uid + (version == null ? "" : " " + version);
    }
}
