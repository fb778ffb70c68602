package com.installshield.wizard;

/**
 * Stand-in for the installer host: a wizard action that the host may run beside its panels. The
 * stand-in runs it like any other action.
 */
public class AsynchronousWizardAction extends WizardAction {
}
