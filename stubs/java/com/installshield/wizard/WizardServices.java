package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the installer host: the services of a wizard run by name, and the values they are
 * set up with (such as "wizard.vpdlocation", the product registry branch).
 */
public class WizardServices {
    private final Map<String, Object> services = new HashMap<String, Object>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException("No service named " + name);
        }
        return service;
    }

    public void putService(String name, Object service) {
        services.put(name, service);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
