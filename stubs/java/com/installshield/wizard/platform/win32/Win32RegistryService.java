package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the installer host: the Windows registry, kept in a plain text file. Each key is a
 * line "[root\path]" (root 4 is HKEY_LOCAL_MACHINE) followed by its string values as "name=value"
 * lines. Names are compared ignoring case, as Windows does.
 */
public class Win32RegistryService {
    private final File file;
    private final Map<String, Map<String, String>> keys = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);

    public Win32RegistryService(File file) throws IOException {
        this.file = file;
        Map<String, String> values = null;
        for (String line : file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList()) {
            if (line.startsWith("[") && line.endsWith("]")) {
                values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                keys.put(line.substring(1, line.length() - 1), values);
            } else if (values != null && line.indexOf('=') > 0) {
                values.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
    }

    public boolean keyExists(int root, String key) {
        return keys.containsKey(root + "\\" + key);
    }

    public void createKey(int root, String key) throws ServiceException {
        keys.put(root + "\\" + key, new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
        save();
    }

    public String getStringValue(int root, String key, String name) throws ServiceException {
        String value = values(root, key).get(name);
        if (value == null) {
            throw new ServiceException("No value " + name + " in registry key " + key);
        }
        return value;
    }

    public void setStringValue(int root, String key, String name, String value) throws ServiceException {
        values(root, key).put(name, value);
        save();
    }

    /** Deletes the key and every key below it. */
    public void deleteKey(int root, String key) throws ServiceException {
        values(root, key);
        String path = root + "\\" + key;
        for (Iterator<String> it = keys.keySet().iterator(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(path) || k.regionMatches(true, 0, path + "\\", 0, path.length() + 1)) {
                it.remove();
            }
        }
        save();
    }

    private Map<String, String> values(int root, String key) throws ServiceException {
        Map<String, String> values = keys.get(root + "\\" + key);
        if (values == null) {
            throw new ServiceException("No registry key " + key);
        }
        return values;
    }

    private void save() throws ServiceException {
        try {
            Files.write(file.toPath(), toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException x) {
            throw new ServiceException("Cannot write the registry file " + file + ": " + x);
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> key : keys.entrySet()) {
            text.append('[').append(key.getKey()).append("]\n");
            for (Map.Entry<String, String> value : key.getValue().entrySet()) {
                text.append(value.getKey()).append('=').append(value.getValue()).append('\n');
            }
        }
        return text.toString();
    }
}
