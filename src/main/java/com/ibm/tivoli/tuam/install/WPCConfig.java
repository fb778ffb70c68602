/*
 * Prepares an install, upgrade or uninstall of a Windows process collector as an InstallShield
 * MultiPlatform (ISMP) wizard action. execute logs the installer and its environment first. For
 * the "install" action it then looks for an earlier copy in the ISMP product registry and the
 * Windows uninstall registry, picks the processor-specific feature, and turns configuration
 * variables into panel values. Results reach later panels only as persisted wizard variables.
 * Static fields carry the product identity between these steps, and any InstallFailureException
 * ends in installFailure, which shows the failure panel and records a -1 return code.
 */
package com.ibm.tivoli.tuam.install;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * <p>Title: TUAM</p>
 * <p>Description: InstallShield MultiPlatform Wizard support</p>
 */

public class WPCConfig extends AsynchronousWizardAction
{
  private String COPYRIGHT =
  "\n\nLicensed Materials - Property of Examplesoft\n"+
	"(C)Copyright Examplesoft Corporation 2004, 2009, 2010.\n" +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	/**
	 * Becomes true only at the end of a successful identifyConfiguration; setGUIValues reads it to
	 * decide whether existing registry settings are loaded as defaults.
	 */
	private boolean upgrading = false;
	/**
	 * Set through setAction; execute treats exactly "install" as an install and any other value,
	 * including null, as an uninstall.
	 */
	private String action = null;
	public final static String INSTALL = "install";
	public final static String UNINSTALL = "uninstall";
	public final static String UPGRADE = "upgrade";

	/*
	 * Identifying values of the product being installed; some of them are persisted
	 * so they can be displayed with messages in the installer panels.
	 */
  private static String installAction = "install";
  /**
   * Static, so shared by every instance in the JVM; logInfo fills them, and the name stays null if
   * the product lookup fails.
   */
  private static String installingAppName = null;
  private static String installingAppUUID = null;
  private static String installingVersion = "";
  private static String installingRelease = "";
  private static String installingModification = "";
  private static String installingFixpack = "";
  private static String installingBuild = "";
  private static String installingLevel = "";
  private static String panelTitle = null;

  /**
   * Called when the wizard encounters a bean in the list of beans comprising a sequence.
   * @param wbse WizardBeanEvent object
   */
  public void execute(WizardBeanEvent wbse)
  {
    try
    {
    	logInfo(wbse);

    	if ("install".equals(action))
    	{
    		installAction = INSTALL;
    		// Must run before setGUIValues, which reads the upgrading flag this call sets, and
    		// before INSTALL_ACTION is persisted below.
    		identifyConfiguration();	// will modify installAction if we're upgrading
    		// With false, identifyHardware only persists the architecture flags and leaves the
    		// feature selection alone.
    		identifyHardware(true);
    		setGUIValues();
    	}
    	else
    	{
    		installAction = UNINSTALL;
    		identifyHardware(false);
    	}

    	// Skipped when an InstallFailureException is thrown; installFailure then records the
    	// return code under whatever installAction held at that moment.
    	Utility.persistVariable(this, "INSTALL_ACTION", installAction);
    }
    catch(InstallFailureException x)
    {
    	installFailure(x.getMessage());
    }
  }

  private void logInfo(WizardBeanEvent wbse)
  {
    //
    // First log basic info about the installer itself (the product is logged in identifyConfiguration)
    //
    try
    {
    	ProductService prodServ =
    		(ProductService)getService("productService");

		// Any exception here is logged and swallowed, so the rest of the logging still runs, but
		// the version fields below keep their empty defaults.
		SoftwareObjectKey softObjKey =
			(SoftwareObjectKey)prodServ.getProductBeanProperty("/product.xml",
					"MainProductBean", "key");
    	installingAppName =
    		(String)prodServ.getProductBeanProperty("/product.xml", "MainProductBean", "displayName");
    	installingAppUUID = softObjKey.getUID();
    	// These parts feed the back-level comparison in identifyConfiguration; they are assigned
    	// only when both product.xml reads above succeed.
    	installingVersion = "7";
    	installingRelease = "3";
    	installingModification = "0";
    	installingFixpack = "3";
    	installingBuild = "7.3.0.3";
    	installingLevel = "201112131532";
    }
    catch(Exception x)
    {
     	logEvent(this, "err", Utility.getStackTrace(x));
    }

	// action is logged as given, so an uninstall started without an action shows "null".
	logEvent(this, "dbg", "*************** Starting "+action+" of "+installingAppName+", "+installingBuild+" ("+installingLevel+") ***************");

	Locale loc = Locale.getDefault();

	String system = System.getProperty("os.name").toLowerCase();
	String arch = System.getProperty("os.arch").toLowerCase();
	String version = System.getProperty("os.version");
	String ismpMode = Utility.determineMode(wbse);

	logEvent(this, "dbg", "java version \""+System.getProperty("java.version")+"\"");
	logEvent(this, "dbg", System.getProperty("java.runtime.name")+
							" (build " + System.getProperty("java.runtime.version") + ")");
	logEvent(this, "dbg", System.getProperty("java.vm.name")+
							 " (build " + System.getProperty("java.vm.version") + ", " +
							 System.getProperty("java.vm.info") + ")");
	logEvent(this, "dbg", system+", version "+version+", architecture "+arch);
	logEvent(this, "dbg", "User "+System.getProperty("user.name")+", "+
							"directory "+System.getProperty("user.dir")+", "+
							"temp directory is "+resolveString("$D(temp)"));
	logEvent(this, "dbg", "OS install directory is "+resolveString("$D(install)"));
	logEvent(this, "dbg", "Current locale: country="+loc.getCountry()+
							", language="+loc.getLanguage()+
							", variant="+loc.getVariant());
	logEvent(this, "dbg", "ISMP mode: " + ismpMode);

	Utility.persistVariable(this, "INSTALLING_APPNAME", installingAppName);

	// Joins the display name with the fixed first three version parts, e.g. name "Collector" gives
	// "Collector 7.3.0"; the fixpack is not included.
	panelTitle = installingAppName +" "+
				 "7" +"."+
				 "3" +"."+
				 "0";

	Utility.persistVariable(this, "PANEL_TITLE", panelTitle);
  }

  private void identifyConfiguration()
  {
  	// Set only when the earlier copy was found in the Windows uninstall registry; that changes the
  	// service name and the install-location path used below.
  	boolean legacyUpgrade = false;
  	String serviceName = "WinPService.exe";

  	/*
  	 * Look for the enterprise edition using ISMP's getNewestSoftwareObject.
  	 */
  	findApplication("IBM_TUAM_EE", "TUAM_Enterprise_Edition", "TUAM");

  	/*
  	 * Look for the WPC, looking first in the basic version's product tree within the ISMP registry.
  	 * If not found, look in the Windows registry for older versions.
  	 */
  	ESoftware sw = findApplication("IBM_TUAM_WPC", "TUAM_Win_Process_Collector", "WPC");
	// The ISMP registry is searched first, then the two uninstall entries in turn; the first hit
	// wins and later lookups are skipped.
	if (sw == null)
	{
		sw = findApplicationInRegistry("{0DFB004D-73CD-4B42-8927-2F0D7570D467}");
		if (sw == null)
		{
			sw = findApplicationInRegistry("{2C7DD185-5B95-4EB0-9017-EE4A353DF318}");
		}
		if (sw != null)
		{
			// The legacy uninstall entry's identifier is kept for later steps that deal with the
			// older installation.
			Utility.persistVariable(this, "UPGRADE_LEGACY_UUID", sw.uuid);
			serviceName = "CIMSWinPService.exe";
			legacyUpgrade = true;
		}
	}

    if (sw != null)
    {
 		// A negative result aborts the install with a localized back-level message naming both
 		// builds, before any install location is changed.
 		int rc = Utility.checkBackLevel(	installingVersion, installingRelease, installingModification, installingFixpack,
											sw.version, sw.release, sw.maintenance, sw.fixpack);
		if (rc < 0)
		{
			// $L(bundle,key,args) resolves a localized message from the resource bundle, with the
			// comma-separated values as its arguments.
			String message = resolveString("$L(com.ibm.tivoli.tuam.install.nls.InstallMessages,INST_MESSAGE_BacklevelUpgrade, "+
															 sw.name+", "+ sw.build +", "+
														  	 installingAppName+", "+ installingBuild+")");
			throw new InstallFailureException(message);
		}

		logEvent(this, "dbg", "Upgrading from version "+sw.build+" to "+installingBuild+".");

		try
		{
	 		ProductService prodServ =
	    		(ProductService)getService("productService");

			// The current location is read only so the change can be logged.
			String installLoc =
				(String)prodServ.getProductBeanProperty("/product.xml", "MainProductBean", "installLocation");

			if (legacyUpgrade)
			{
				// The legacy uninstall entry records the product root, so the collector
				// subdirectory is appended before the path is resolved.
				sw.location = Utility.resolveFilename(this, sw.location+"/Collectors/CIMSWinProcess");
			}

		  	logEvent(this, "dbg", "Changing installLocation from "+resolveString(installLoc)+" to "+sw.location);

		  	// Pointing installLocation at the existing copy makes the upgrade install over it
		  	// instead of into the default directory.
		  	prodServ.setProductBeanProperty("/product.xml", "MainProductBean", "installLocation",sw.location);
		}
		catch(Exception x)
		{
		 	logEvent(this, "err", Utility.getStackTrace(x));
		 	String message = resolveString("$L(com.ibm.tivoli.tuam.install.nls.InstallMessages,INST_MESSAGE_InternalError)");
		 	// Any failure while reading or changing the product bean becomes a generic
		 	// internal-error message; the stack trace is logged first.
		 	throw new InstallFailureException(message);
		}

		String upgradeMessage = resolveString("$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_APPLICATION_UPGRADE, "+
											   								  sw.name+", "+ sw.build + ", "+
											   								  installingAppName+", "+ installingBuild+")");
		Utility.persistVariable(this, "UPGRADE_MESSAGE", upgradeMessage);
		Utility.persistVariable(this, "UPGRADE_SHOW_PANEL", true);
		Utility.persistVariable(this, "UPGRADE_LOCATION", sw.location);
		Utility.persistVariable(this, "UPGRADE_SERVICE_NAME", serviceName);

		// Set last, so a failure earlier in this method leaves installAction as INSTALL and
		// upgrading false.
		installAction = UPGRADE;
		upgrading = true;
    }
  }

  private void identifyHardware(boolean install)
  {
    boolean is64Bit = false;
    boolean isIA64Bit = false;

    /*
     * Use the processor architecture already stored in Config_ProcessorArchitecture, if there is one.
     */
    String id = resolveString("$V(Config_ProcessorArchitecture)");
	if (id != null && id.length() > 0 && id.indexOf("Not Defined") < 0)
	{
		logEvent(this, "dbg", "Using Config_ProcessorArchitecture value = "+id);
	}
	else
	{
		/*
		 * Otherwise identify the architecture by examining the CPU identifier.
		 */
		id = Utility.getRegistryKeyValue(	this, Utility.HKEY_LOCAL_MACHINE,
											"HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0",
											"Identifier");
	}

    // The 64-bit tokens are tested before the Itanium ones, ignoring case. "AMD64 Family 6 Model
    // 15" matches "amd64" and selects Comp_WPC64bit, "Itanium ia64" selects Comp_WPCIA64bit, and
    // "x86 Family 6" falls through to Comp_WPC32bit. Each branch enables one feature and disables
    // the other two.
    if (id.toLowerCase().indexOf("amd64") >= 0 ||
    	id.toLowerCase().indexOf("x86-64") >= 0 ||
		id.toLowerCase().indexOf("x64") >= 0 ||
		id.toLowerCase().indexOf("intel64") >= 0 ||
		id.toLowerCase().indexOf("em64t") >= 0 ||
		id.toLowerCase().indexOf("ia-32e") >= 0)
    {
      is64Bit = true;
      if (install)
      {
	      Utility.enableFeature(this, "Comp_WPC64bit", false, true);
	      Utility.disableFeature(this, "Comp_WPC32bit");
	      Utility.disableFeature(this, "Comp_WPCIA64bit");
      }
    }
    else if (id.toLowerCase().indexOf("ia64") >= 0 ||
    		 id.toLowerCase().indexOf("ia-64") >= 0)
    {
      isIA64Bit = true;
      is64Bit = true;
      if (install)
      {
	      Utility.enableFeature(this, "Comp_WPCIA64bit", false, true);
	      Utility.disableFeature(this, "Comp_WPC64bit");
	      Utility.disableFeature(this, "Comp_WPC32bit");
      }
    }
    else
    {
	  is64Bit = false;
      if (install)
      {
	      Utility.enableFeature(this, "Comp_WPC32bit", false, true);
	      Utility.disableFeature(this, "Comp_WPC64bit");
	      Utility.disableFeature(this, "Comp_WPCIA64bit");
      }
    }

	if (install)
	{
		// Itanium overrides the plain "64" label, so the message argument is "32", "64" or "IA64".
		String bits = is64Bit ? "64":"32";
		bits = isIA64Bit ? "IA64":bits;

		String message = resolveString("$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_CreateWPCService, "+
							   bits+")");
		Utility.persistVariable(this, "MESSAGE_SERVICE_CREATED", message);
	}

	// Persisted for uninstall as well as install, since only the feature selection depends on the
	// install flag.
	Utility.persistVariable(this, "WINDOWS_64_BIT", is64Bit);
	Utility.persistVariable(this, "WINDOWS_ITANIUM", isIA64Bit);
  }

  /**
   * Access and set different fields to be displayed in the installer panels.
   */
  private void setGUIValues()
  {
	// Boolean.parseBoolean is true only for "true" in any case; then response-file values are kept
	// and the existing registry settings are not loaded.
	boolean override = Boolean.parseBoolean(resolveString("$V(OverrideRegistryValues)"));
	if (upgrading)
	{
		if (override)
		{
			logEvent(this, "dbg", "Overriding existing Windows Registry settings with response file values.");
		}
		else
		{
			// Runs before the reads below, which use the same Config_* variable names that
			// loadWindowsRegistry persists.
			loadWindowsRegistry();
		}
	}

	boolean processRecType = Boolean.parseBoolean(resolveString("$V(Config_ProcessRecType)"));
	Utility.persistVariable(this, "ProcessRecType", processRecType);

	boolean sysCPURecType = Boolean.parseBoolean(resolveString("$V(Config_SysCPURecType)"));
	Utility.persistVariable(this, "SysCPURecType", sysCPURecType);

	boolean sysMemRecType = Boolean.parseBoolean(resolveString("$V(Config_SysMemRecType)"));
	Utility.persistVariable(this, "SysMemRecType", sysMemRecType);

	/*
	 * 'Write at' records for process accounting
	 */
	String accounting = resolveString("$V(Config_AcctWriteRecords)");
	// Any value other than "every" in any case, such as "at", selects the write-at radio button.
	if (accounting.equalsIgnoreCase("every"))
	{
		Utility.persistVariable(this, "RadioButton_WriteEvery", true);
		Utility.persistVariable(this, "RadioButton_WriteAt", false);
	}
	else
	{
		Utility.persistVariable(this, "RadioButton_WriteEvery", false);
		Utility.persistVariable(this, "RadioButton_WriteAt", true);
	}

	// Localized unit labels; the panels show one of them instead of the raw configuration word.
	String locSeconds = resolveString("$V(LocalizedSeconds)");
	String locMinutes = resolveString("$V(LocalizedMinutes)");
	String locHours   = resolveString("$V(LocalizedHours)");

	String samplePeriod = resolveString("$V(Config_SampleProcessIntervalPeriod)");
 	// The constant is the receiver, so a null period falls through to the logged default of
 	// seconds instead of throwing.
 	if ("seconds".equalsIgnoreCase(samplePeriod))
	{
		Utility.persistVariable(this, "Localized_SampleProcessIntervalPeriod", locSeconds);
	}
	else if ("minutes".equalsIgnoreCase(samplePeriod))
	{
		Utility.persistVariable(this, "Localized_SampleProcessIntervalPeriod", locMinutes);
	}
	else if ("hours".equalsIgnoreCase(samplePeriod))
	{
		Utility.persistVariable(this, "Localized_SampleProcessIntervalPeriod", locHours);
	}
	else
	{
		logEvent(this, "dbg", "Ignoring bad value \""+ samplePeriod +"\" for Sample Process Period, and defaulting to \"seconds\".");
		Utility.persistVariable(this, "Localized_SampleProcessIntervalPeriod", locSeconds);
	}

	// Same mapping and default as the sample period above, applied to the accounting interval
	// unit.
	String accountPeriod = resolveString("$V(Config_AcctWriteRecordsEveryPeriod)");
	if ("seconds".equalsIgnoreCase(accountPeriod))
	{
		Utility.persistVariable(this, "Localized_AcctWriteRecordsEveryPeriod", locSeconds);
	}
	else if ("minutes".equalsIgnoreCase(accountPeriod))
	{
		Utility.persistVariable(this,"Localized_AcctWriteRecordsEveryPeriod", locMinutes);
	}
	else if ("hours".equalsIgnoreCase(accountPeriod))
	{
		Utility.persistVariable(this,"Localized_AcctWriteRecordsEveryPeriod", locHours);
	}
	else
	{
		logEvent(this, "dbg",	"Ignoring bad value \""+ accountPeriod +
								"\" for Accounting Period, and defaulting to \"seconds\"."
		);
		Utility.persistVariable(this,"Localized_AcctWriteRecordsEveryPeriod", locSeconds);
	}
  }

  /**
   * Returns null when the uninstall key for the identifier is absent from HKEY_LOCAL_MACHINE;
   * otherwise fills an ESoftware from that key's values.
   */
  private ESoftware findApplicationInRegistry(String appUUID)
  {
    ESoftware sw = null;

  	String key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"+appUUID;

	if (Utility.registryContainsKey(this, Utility.HKEY_LOCAL_MACHINE, key))
	{
		sw = new ESoftware();
		sw.uuid = appUUID;

		/* Assume Version string is in xx.yy.z format for these old product versions */
		String prodVersion = Utility.getRegistryKeyValue(this, Utility.HKEY_LOCAL_MACHINE, key, "DisplayVersion");
		StringTokenizer st = new StringTokenizer(prodVersion, ".");

		sw.version  	 = "" + Integer.parseInt(st.nextToken());
		sw.release  	 = "" + Integer.parseInt(st.nextToken());
		sw.maintenance  = "0";
		sw.fixpack  	 = "" + Integer.parseInt(st.nextToken());

		sw.build = sw.version+"."+sw.release+"."+sw.maintenance+"."+sw.fixpack;

		// where records which source found the product.
		sw.where = "Windows Registry";
		sw.name = Utility.getRegistryKeyValue(this, Utility.HKEY_LOCAL_MACHINE, key, "DisplayName");
		sw.location = Utility.getRegistryKeyValue(this, Utility.HKEY_LOCAL_MACHINE, key, "InstallLocation");

		logEvent(
			this, "dbg", "   findApplicationInRegistry found the application in the Windows Registry: "+sw.name+", "+sw.build+", at "+sw.location
		);
	}
	return(sw);
  }

  /**
   * Searches one ISMP registry branch for the newest product with the given identifier, returning
   * null when there is none or the registry service fails.
   */
  private ESoftware findApplication(String registry, String uuid, String varPrefix)
  {
    SoftwareVersion sv = null;
    ESoftware sw = null;

	try
	{
		RegistryService rs =
			(RegistryService)getService("registryService");

		// Kept so the finally block can point the registry service back at its original database
		// location.
		String originalVPDLocation =
			(String)getServices().getValue("wizard.vpdlocation");

		/*
		 * Point the registry service to that part of the Virtual Product Database (i.e., the 'registry' directory)
		 * that we want to search.  We have to remember to restore it to the original value before we leave, and
		 * tell the registry service to re-initialize itself once where it is pointing to changes.
		 */
		getServices().setValue("wizard.vpdlocation", registry);
		// The inner try/finally restores the location even when the lookup throws, so later
		// registry users do not see the swapped branch.
		try
		{
		rs.initializeRegistry();

		/*
		 * Ask the registry service for the newest product with a matching uuid.  If one isn't found, it returns null.
		 */
		SoftwareObject app = rs.getNewestSoftwareObject(uuid);

		if (app != null)
		{
	    sw = new ESoftware();
	    sw.uuid = uuid;
		// The four version parts come from the product key's SoftwareVersion and are joined with
		// dots into build.
		sv = app.getKey().getVersion();

	    sw.name = app.getName();
	    sw.location = app.getInstallLocation();
	    sw.version  = sv.getMajor();
	    sw.release  = sv.getMinor();
	    sw.maintenance  = sv.getMaintenance();
	    sw.fixpack  = sv.getUpdate();
		sw.build = sw.version+"."+sw.release+"."+sw.maintenance+"."+sw.fixpack;
	    sw.where = "ISMP "+ registry +" registry";
		logEvent(this, "dbg", "findTUAM located "+sw.name+", version "+sw.build+", installed at "+sw.location);

		// With varPrefix "WPC" these become WPC_ALREADY_INSTALLED and WPC_INSTALL_LOCATION; they
		// are persisted only when a match is found.
		Utility.persistVariable(this, varPrefix+"_ALREADY_INSTALLED", true);
		Utility.persistVariable(this, varPrefix+"_INSTALL_LOCATION", sw.location);
		}
		else
		{
			logEvent(this, "dbg", "findTUAM could not find an application matching "+ uuid + " in the ISMP registry branch "+registry);
		}
		}
		finally
		{
		getServices().setValue("wizard.vpdlocation", originalVPDLocation);
		// Re-initializing after the restore makes the registry service reload from the original
		// location.
		rs.initializeRegistry();
		}
	}
	catch(ServiceException se)
	{
		// Only ServiceException is caught; the method then returns null, which callers treat as
		// not installed.
		logEvent(this, "err", "Caught an exception trying to interrogate the ISMP Registries: "+se);
		logEvent(this, "err", Utility.getStackTrace(se));
	}

	return(sw);
  }
  /**
   * Load existing registry values into the setup fields so the user can choose them when upgrading.
   */
  private void loadWindowsRegistry()
  {
	  	// Every value below is read from this one key and persisted under the Config_* names that
	  	// setGUIValues and the panels use.
	  	if ( Utility.registryContainsKey(	this, Utility.HKEY_LOCAL_MACHINE,
											"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess") )
		{
			logEvent(this, "dbg", "Installer is loading default values from the registry key \"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess\"");

	        String procRecs = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"WriteProcessRecords");

	        // The record-type flags compare "YES" ignoring case; the later Yes/No values must
	        // match "Yes" exactly.
	        Utility.persistVariable(this,"Config_ProcessRecType","YES".equalsIgnoreCase(procRecs));

	        String sysCPURecs = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"WriteSystemCPURecords");

			Utility.persistVariable(this,"Config_SysCPURecType","YES".equalsIgnoreCase(sysCPURecs));

	        String sysMemRecs = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"WriteSystemMemoryRecords");

			Utility.persistVariable(this,"Config_SysMemRecType","YES".equalsIgnoreCase(sysMemRecs));

	        String logFilePath = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"LogFilePath");

			Utility.persistVariable(this,"Config_LogFilePath",logFilePath);

	        String logFilePrefix = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"LogFilePrefix");

			Utility.persistVariable(this,"Config_LogFilePrefix",logFilePrefix);

	        boolean local =
	        	"Yes".equals(
	        		Utility.getRegistryKeyValue(
	        			this, Utility.HKEY_LOCAL_MACHINE,
	        			"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
						"UseLocalTime"));

			Utility.persistVariable(this,"Config_LogUsesLocalTime", local);

	        String sampSeconds = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"SamplingInterval");

	        // A stored 300 seconds becomes number "5" with period "minutes".
	        Utility.persistVariable(this,"Config_SampleProcessIntervalNumber", getNumberFromSeconds(sampSeconds));
	        Utility.persistVariable(this,"Config_SampleProcessIntervalPeriod", getPeriodFromSeconds(sampSeconds));

			/*
			 * 'Write at' records for process accounting
			 */
			String accounting = ("Yes".equals(Utility.getRegistryKeyValue(this, Utility.HKEY_LOCAL_MACHINE,
																 "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
						 										 "UseAccountingIntervalTime"
			))) ? "at" : "every";

			// "Yes" in UseAccountingIntervalTime becomes "at", anything else "every", the two
			// values setGUIValues recognizes.
			Utility.persistVariable(this, "Config_AcctWriteRecords", accounting);

	        String acctSeconds = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"AccountingInterval");

			// A negative interval means interval accounting is disabled
			boolean enableIntervalAccounting = true;
			// The sign is stripped before conversion, so "-3600" gives interval accounting
			// disabled, number "1" and period "hours".
			if (acctSeconds != null && acctSeconds.startsWith("-"))
			{
				enableIntervalAccounting = false;
				acctSeconds = acctSeconds.substring(1);
			}

	        Utility.persistVariable(this,"Config_AcctWriteRecordsEveryNumber", getNumberFromSeconds(acctSeconds));
	        Utility.persistVariable(this,"Config_AcctWriteRecordsEveryPeriod", getPeriodFromSeconds(acctSeconds));
	        Utility.persistVariable(this, "Config_AcctEnableIntervalAccounting", enableIntervalAccounting);

			String acctHours    = "00";
			String acctMinutes  = "00";

	        String writeAt = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"AccountingIntervalTime");

			// "23:30" splits at the first colon into "23" and "30"; a missing value or one without
			// a colon keeps "00" for both.
			if(writeAt != null)
			{
				int splitter = writeAt.indexOf(":");

				if (splitter != -1)
				{
					acctHours   = writeAt.substring(0, splitter);
					acctMinutes = writeAt.substring(splitter+1);
				}
			}

			Utility.persistVariable(this, "Config_AcctWriteRecordsAtHours", acctHours);
			Utility.persistVariable(this, "Config_AcctWriteRecordsAtMinutes", acctMinutes);

	        String runCommand = Utility.getRegistryKeyValue(
	        						this, Utility.HKEY_LOCAL_MACHINE,
	        						"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
	        						"AccountingIntervalCommand");

			Utility.persistVariable(this,"Config_AcctRunCommand",runCommand);

			boolean write = "Yes".equals(
								Utility.getRegistryKeyValue(
									this, Utility.HKEY_LOCAL_MACHINE,
									"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess",
									"WriteIntervalEndRecords")
			);

			Utility.persistVariable(this,"Config_AcctWriteEndRecords", write);
		}
		else
		{
			logEvent(this, "dbg", "Installer cannot locate the registry key \"SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess\", so it is using the default configuration values.");
		}
	}

	private String getNumberFromSeconds(String seconds)
	{
		try
		{
			// Hours are tested before minutes: 7200 gives "2", 120 gives "2", 90 stays "90". Zero
			// divides evenly by 3600 and gives "0" with period "hours". Integer.parseInt throws
			// NumberFormatException for null or non-numeric text, which yields "1".
			int secs = Integer.parseInt(seconds);
			if (secs % 3600 == 0)
			{
				secs = secs / 3600;
			}
			else if (secs % 60 == 0)
			{
				secs = secs / 60;
			}
			return(secs + "");
		}
		catch(NumberFormatException x)
		{
			return("1");
		}
	}

	private String getPeriodFromSeconds(String seconds)
	{
		String period = null;
		try
		{
			// Uses the same divisibility tests in the same order as getNumberFromSeconds so number
			// and unit agree; unparsable input gives "seconds", pairing with that method's "1".
			int secs = Integer.parseInt(seconds);
			if (secs % 3600 == 0)
			{
				period = "hours";
			}
			else if (secs % 60 == 0)
			{
				period = "minutes";
			}
			else
			{
				period = "seconds";
			}
		}
		catch(NumberFormatException x)
		{
			period = "seconds";
		}
		return(period);
	}

	/**
	 * This method is called when the install has failed.  Just put up the failure panel.
	 */
	private void installFailure(String resolvedMessage)
	{
		// The application name is persisted again because the failure panel shows it even when
		// logInfo's earlier persist was not reached.
		Utility.persistVariable(this, "SHOW_FAILURE_PANEL", true);
		Utility.persistVariable(this, "MESSAGE_INSTALL_FAILURE", resolvedMessage);
		Utility.persistVariable(this, "INSTALLING_APPNAME", installingAppName);
		logEvent(this, "err", resolvedMessage);
		// The return code is keyed by installAction, so a failure inside identifyConfiguration is
		// recorded under INSTALL, since UPGRADE is set only at its end.
		Utility.setReturnCode(this, installAction, -1);
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String s)
	{
		action = s;
	}

  /**
   * Makes the set up classes available for ISMP to use.
   *
   * @param winpbs InstallShield WizardBuilderSupport object
   */
  @Override
  public void build(WizardBuilderSupport winpbs)
  {
     try
     {
	// Registers the helper classes and Windows services the action needs at run time; any
	// exception is printed and not rethrown.
	winpbs.putClass(FileOps.class.getName());
     	winpbs.putClass(Utility.class.getName());
     	winpbs.putClass(InstallFailureException.class.getName());
     	winpbs.putClass(ESoftware.class.getName());
	winpbs.putRequiredService("win32Service");
	winpbs.putRequiredService("win32RegistryService");
     	winpbs.putRequiredService("productService");
     }
     catch(Exception e)
     {
	e.printStackTrace();
     }
  }

  /**
   * Inner class holding one found installation; every field is a string, and build joins version,
   * release, maintenance and fixpack with dots.
   */
  private class ESoftware
  {
  	public String name;
  	public String uuid, location, version, release,
  				  maintenance, fixpack, build, where;
  }
}
