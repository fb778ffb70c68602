package com.installshield.wizard.platform.win32.win32service;

/**
 * Stand-in for the installer host: the configuration of a Windows service.
 */
public class NTServiceConfig {
    private int startType = 3;

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String toString() {
        return "startType=" + startType;
    }
}
