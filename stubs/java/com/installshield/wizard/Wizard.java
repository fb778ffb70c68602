package com.installshield.wizard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the installer host: the state of one wizard run that its beans share, namely the
 * wizard variables, the services, the beans in order, the mode and the exit code.
 */
public class Wizard {
    private final Map<String, String> variables = new TreeMap<String, String>();
    private final Map<String, WizardAction> beans = new LinkedHashMap<String, WizardAction>();
    private final WizardServices services = new WizardServices();
    private final String mode;
    private Integer exitCode = null;

    public Wizard(String mode) {
        this.mode = mode;
    }

    /** "silent", "console" or "gui". */
    public String getMode() {
        return mode;
    }

    /** An unset variable reads as "". */
    public String getVariable(String name) {
        String value = variables.get(name);
        return value == null ? "" : value;
    }

    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public Map<String, WizardAction> getBeans() {
        return beans;
    }

    public WizardServices getServices() {
        return services;
    }

    /** Ends the run: the runner executes no further bean and exits with this code. */
    public void exit(int code) {
        exitCode = code;
    }

    public boolean isExited() {
        return exitCode != null;
    }

    public int getExitCode() {
        return exitCode == null ? 0 : exitCode;
    }
}
