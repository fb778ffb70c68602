package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.WizardServices;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer host: its product registry. A folder holds one subfolder a branch
 * (the services value "wizard.vpdlocation" names the one in use), and a branch one small text file
 * a product, with the lines uid=, name=, version=a.b.c.d and location=.
 */
public class RegistryService {
    private final File folder;
    private final WizardServices services;
    private final List<SoftwareObject> products = new ArrayList<SoftwareObject>();

    /** With no folder, every branch is empty. */
    public RegistryService(File folder, WizardServices services) {
        this.folder = folder;
        this.services = services;
    }

    public void initializeRegistry() throws ServiceException {
        products.clear();
        File[] entries = folder == null ? null : new File(folder, String.valueOf(services.getValue("wizard.vpdlocation"))).listFiles();
        for (int i = 0; entries != null && i < entries.length; i++) {
            Map<String, String> entry = new HashMap<String, String>();
            try {
                for (String line : Files.readAllLines(entries[i].toPath(), StandardCharsets.UTF_8)) {
                    if (line.indexOf('=') > 0) {
                        entry.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                    }
                }
            } catch (IOException x) {
                throw new ServiceException("Cannot read the product registry entry " + entries[i] + ": " + x);
            }
            products.add(new SoftwareObject(new SoftwareObjectKey(entry.get("uid"), new SoftwareVersion(entry.get("version"))),
                                            entry.get("name"), entry.get("location")));
        }
    }

    public SoftwareObject[] getSoftwareObjects() {
        return products.toArray(new SoftwareObject[products.size()]);
    }

    /** The product with that uid and the highest version, or null. */
    public SoftwareObject getNewestSoftwareObject(String uid) {
        SoftwareObject newest = null;
        for (SoftwareObject product : products) {
            if (product.getKey().getUID().equals(uid)
                && (newest == null || product.getKey().getVersion().compareTo(newest.getKey().getVersion()) > 0)) {
                newest = product;
            }
        }
        return newest;
    }
}
