package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the installer host: its file service, doing the file work on this machine.
 */
public class FileService {

    public boolean isDirectory(String path) throws ServiceException {
        return new File(path).isDirectory();
    }

    public void createDirectory(String path) throws ServiceException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ServiceException("Cannot create directory " + path);
        }
    }

    /** Copies the files of src into dest, and its subdirectories too when recursive. */
    public void copyDirectory(String src, String dest, boolean recursive, boolean override) throws ServiceException {
        createDirectory(dest);
        for (File child : new File(src).listFiles()) {
            String target = new File(dest, child.getName()).getPath();
            if (!child.isDirectory()) {
                copyFile(child.getPath(), target, override);
            } else if (recursive) {
                copyDirectory(child.getPath(), target, true, override);
            }
        }
    }

    /** An existing dest is replaced only with override. */
    public void copyFile(String src, String dest, boolean override) throws ServiceException {
        if (!override && new File(dest).exists()) {
            return;
        }
        try {
            Files.copy(new File(src).toPath(), new File(dest).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException x) {
            throw new ServiceException("Cannot copy " + src + " to " + dest + ": " + x);
        }
    }
}
