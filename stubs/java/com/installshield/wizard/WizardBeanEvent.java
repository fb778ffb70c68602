package com.installshield.wizard;

/**
 * Stand-in for the installer host: the event that a bean's execute receives.
 */
public class WizardBeanEvent {
    private final Wizard wizard;

    public WizardBeanEvent(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }
}
