package com.installshield.product;

/**
 * Stand-in for the installer host: a product version a.b.c.d (major, minor, maintenance, update).
 */
public class SoftwareVersion implements Comparable<SoftwareVersion> {
    private final String[] parts;

    public SoftwareVersion(String version) {
        parts = version.trim().split("\\.");
    }

    public String getMajor() {
        return parts[0];
    }

    public String getMinor() {
        return parts[1];
    }

    public String getMaintenance() {
        return parts[2];
    }

    public String getUpdate() {
        return parts[3];
    }

    /** Compares part by part as numbers. */
    public int compareTo(SoftwareVersion other) {
        for (int i = 0; i < 4; i++) {
            int rc = Integer.compare(Integer.parseInt(parts[i]), Integer.parseInt(other.parts[i]));
            if (rc != 0) {
                return rc;
            }
        }
        return 0;
    }

    public String toString() {
        return getMajor() + "." + getMinor() + "." + getMaintenance() + "." + getUpdate();
    }
}
