package com.installshield.product;

/**
 * Stand-in for the installer host: a product recorded in its product registry.
 */
public class SoftwareObject {
    private final SoftwareObjectKey key;
    private final String name;
    private final String installLocation;

    public SoftwareObject(SoftwareObjectKey key, String name, String installLocation) {
        this.key = key;
        this.name = name;
        this.installLocation = installLocation;
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getInstallLocation() {
        return installLocation;
    }
}
