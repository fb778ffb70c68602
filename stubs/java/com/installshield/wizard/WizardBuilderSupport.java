package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the installer host: what a bean's build asks the host to put into the installer.
 */
public class WizardBuilderSupport {
    private final List<String> classes = new ArrayList<String>();
    private final List<String> requiredServices = new ArrayList<String>();

    /** Fails for a class that cannot be loaded. */
    public void putClass(String name) throws ClassNotFoundException {
        Class.forName(name);
        classes.add(name);
    }

    public void putRequiredService(String name) {
        requiredServices.add(name);
    }

    public List<String> getClasses() {
        return classes;
    }

    public List<String> getRequiredServices() {
        return requiredServices;
    }
}
