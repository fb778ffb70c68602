package com.installshield.wizard.platform.win32;

import com.installshield.wizard.platform.win32.win32service.NTServiceConfig;
import com.installshield.wizard.service.ServiceException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the installer host: its Windows service manager. It keeps each service's
 * configuration by key name and knows a service by its display name, which is its key name here.
 */
public class Win32Service {
    private final Map<String, NTServiceConfig> configs = new TreeMap<String, NTServiceConfig>();

    public String getNTServiceKeyName(String displayName) throws ServiceException {
        return displayName;
    }

    public NTServiceConfig queryNTServiceConfig(String keyName) throws ServiceException {
        NTServiceConfig config = configs.get(keyName);
        return config == null ? new NTServiceConfig() : config;
    }

    public void changeNTServiceConfig(String keyName, NTServiceConfig config) throws ServiceException {
        configs.put(keyName, config);
    }

    public Map<String, NTServiceConfig> getConfigs() {
        return configs;
    }
}
