package com.installshield.wizard.service;

/**
 * Stand-in for the installer host: the error a host service reports.
 */
public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
