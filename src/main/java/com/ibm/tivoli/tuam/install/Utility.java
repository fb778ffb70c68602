package com.ibm.tivoli.tuam.install;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Static helpers that the wizard actions share. They work through the installer's services and
 * log their errors rather than throw them.
 */
public class Utility {
	public static final int HKEY_LOCAL_MACHINE = 4;

	/**
	 * Resolves s, then turns each '/' into the platform separator.
	 */
	public static String resolveFilename(WizardAction action, String s)
	{
		return action.resolveString(s).replace("/", File.separator);
	}

	/**
	 * Sets a wizard variable that later beans read with $V(name).
	 */
	public static void persistVariable(WizardAction action, String name, String value)
	{
		action.getWizard().setVariable(name, value);
	}

	public static void persistVariable(WizardAction action, String name, boolean value)
	{
		persistVariable(action, name, String.valueOf(value));
	}

	/**
	 * "silent", "console" or "gui".
	 */
	public static String determineMode(WizardBeanEvent event)
	{
		return event.getWizard().getMode();
	}

	/**
	 * Shows the failure panel with the message. In silent mode no panel shows it, so the run ends
	 * here with a non-zero exit code.
	 */
	public static void installFailure(WizardAction action, String message, String mode)
	{
		persistVariable(action, "SHOW_FAILURE_PANEL", true);
		persistVariable(action, "MESSAGE_INSTALL_FAILURE", message);
		action.logEvent(action, "err", message);
		if ("silent".equals(mode))
		{
			action.getWizard().exit(1);
		}
	}

	/**
	 * Records rc as the variable <ACTION>_RETURN_CODE, e.g. INSTALL_RETURN_CODE.
	 */
	public static void setReturnCode(WizardAction action, String actionName, int rc)
	{
		action.logEvent(action, "dbg", "Return code of " + actionName + " is " + rc);
		persistVariable(action, (actionName + "_RETURN_CODE").toUpperCase(), "" + rc);
	}

	/**
	 * Logs each product in the named branch of the product registry, then points the registry
	 * service back where it was.
	 */
	public static void logISMPRegistry(WizardAction action, String registry)
	{
		try
		{
			RegistryService rs = (RegistryService)action.getService("registryService");
			Object originalVPDLocation = action.getServices().getValue("wizard.vpdlocation");
			action.getServices().setValue("wizard.vpdlocation", registry);
			try
			{
				rs.initializeRegistry();
				SoftwareObject[] products = rs.getSoftwareObjects();
				for (int i = 0; i < products.length; i++)
				{
					action.logEvent(action, "dbg", "ISMP " + registry + " registry holds " + products[i].getName() + ", version " +
									products[i].getKey().getVersion() + ", at " + products[i].getInstallLocation());
				}
			}
			finally
			{
				action.getServices().setValue("wizard.vpdlocation", originalVPDLocation);
				rs.initializeRegistry();
			}
		}
		catch (ServiceException x)
		{
			action.logEvent(action, "err", getStackTrace(x));
		}
	}

	/**
	 * A relative path is taken under $P(installLocation); an absolute one stays.
	 */
	public static String convertToAbsolutePath(WizardAction action, String path)
	{
		File file = new File(resolveFilename(action, path));
		if (!file.isAbsolute())
		{
			file = new File(resolveFilename(action, "$P(installLocation)"), file.getPath());
		}
		return file.getAbsolutePath();
	}

	private static Win32RegistryService getRegistry(WizardAction action) throws ServiceException
	{
		return (Win32RegistryService)action.getService("win32RegistryService");
	}

	/**
	 * Creates the key under HKEY_LOCAL_MACHINE together with any missing parent keys.
	 */
	public static void createRegistryPath(WizardAction action, String key)
	{
		try
		{
			Win32RegistryService registry = getRegistry(action);
			String path = "";
			StringTokenizer st = new StringTokenizer(key, "\\");
			while (st.hasMoreTokens())
			{
				path += (path.length() > 0 ? "\\" : "") + st.nextToken();
				if (!registry.keyExists(HKEY_LOCAL_MACHINE, path))
				{
					registry.createKey(HKEY_LOCAL_MACHINE, path);
				}
			}
		}
		catch (ServiceException x)
		{
			action.logEvent(action, "err", "Cannot create registry key " + key + ": " + x);
		}
	}

	public static void setRegistryKeyValue(WizardAction action, int root, String key, String name, String value)
	{
		try
		{
			getRegistry(action).setStringValue(root, key, name, value);
		}
		catch (ServiceException x)
		{
			action.logEvent(action, "err", "Cannot set registry value " + name + " of " + key + ": " + x);
		}
	}

	/**
	 * Gives "" when the value cannot be read.
	 */
	public static String getRegistryKeyValue(WizardAction action, int root, String key, String name)
	{
		try
		{
			return getRegistry(action).getStringValue(root, key, name);
		}
		catch (ServiceException x)
		{
			action.logEvent(action, "err", "Cannot read registry value " + name + " of " + key + ": " + x);
			return "";
		}
	}

	public static boolean registryContainsKey(WizardAction action, int root, String key)
	{
		try
		{
			return getRegistry(action).keyExists(root, key);
		}
		catch (ServiceException x)
		{
			action.logEvent(action, "err", "Cannot look for registry key " + key + ": " + x);
			return false;
		}
	}

	/**
	 * Deletes parentKey\subKey with all the keys below it.
	 */
	public static void deleteKey(WizardAction action, int root, String parentKey, String subKey)
	{
		try
		{
			getRegistry(action).deleteKey(root, parentKey + "\\" + subKey);
		}
		catch (ServiceException x)
		{
			action.logEvent(action, "err", "Cannot delete registry key " + parentKey + "\\" + subKey + ": " + x);
		}
	}

	/**
	 * Runs the command and logs its output. True only for exit code 0.
	 */
	public static boolean executeCommand(WizardAction action, String[] command)
	{
		action.logEvent(action, "dbg", "Running " + Arrays.asList(command));
		try
		{
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = output.readLine()) != null)
			{
				action.logEvent(action, "dbg", line);
			}
			int rc = process.waitFor();
			action.logEvent(action, "dbg", "Command returned " + rc);
			return rc == 0;
		}
		catch (Exception x)
		{
			action.logEvent(action, "err", "Cannot run " + Arrays.asList(command) + ": " + x);
			return false;
		}
	}

	public static String getStackTrace(Throwable t)
	{
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	/**
	 * Compares the installing product's version parts with the found one's, as numbers: negative
	 * when the installing one is older, 0 when the same, positive when newer.
	 */
	public static int checkBackLevel(String version, String release, String modification, String fixpack,
									 String foundVersion, String foundRelease, String foundModification, String foundFixpack)
	{
		String[] installing = { version, release, modification, fixpack };
		String[] found = { foundVersion, foundRelease, foundModification, foundFixpack };
		for (int i = 0; i < installing.length; i++)
		{
			int rc = Integer.compare(Integer.parseInt(installing[i].trim()), Integer.parseInt(found[i].trim()));
			if (rc != 0)
			{
				return rc;
			}
		}
		return 0;
	}

	/**
	 * Sets the feature bean's visible and active properties.
	 */
	public static void enableFeature(WizardAction action, String feature, boolean visible, boolean active)
	{
		try
		{
			ProductService prodServ = (ProductService)action.getService("productService");
			prodServ.setProductBeanProperty("/product.xml", feature, "visible", Boolean.valueOf(visible));
			prodServ.setProductBeanProperty("/product.xml", feature, "active", Boolean.valueOf(active));
		}
		catch (ServiceException x)
		{
			action.logEvent(action, "err", "Cannot set feature " + feature + ": " + x);
		}
	}

	public static void disableFeature(WizardAction action, String feature)
	{
		enableFeature(action, feature, false, false);
	}
}
