/*
 * Runs as an asynchronous wizard action that installs or removes a Windows process collector
 * service, depending on the action property. On install it creates the log directory, writes
 * collector settings under the CIMS registry key, runs the runtime redistributable for the
 * platform, removes legacy leftovers, registers and optionally starts the service, then deletes
 * setup-only files. On removal it unregisters the service and deletes the CIMS registry tree.
 * Steps that can be tolerated add localized text to a shared warnings list, while fatal steps
 * throw InstallFailureException, which skips the remaining steps and marks the run as failed.
 */
package com.ibm.tivoli.tuam.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.platform.win32.win32service.NTServiceConfig;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class WPCInstallActions extends AsynchronousWizardAction {
    private String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" +
            "(C)Copyright IBM Corporation 2004, 2009, 2010.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Display title of the service, used to look up its service key name when changing the start
     * type.
     */
    public static final String PROCESS_TITLE = "Usage and Accounting Manager Process Collector";
    /**
     * Service name passed to net start, which takes the name rather than the display title.
     */
    public static final String PROCESS_NAME = "CIMSWinProcess";

    private static final String NEW_LINE = System.getProperty( "line.separator" );

    /**
     * Set through setAction by the wizard; the value install selects the install steps and every
     * other value, including null, selects removal.
     */
    private String action = null;
    /**
     * Resolved at the start of execute so that every warning and failure message can point the
     * user to this log.
     */
    private String logfile = null;
    /**
     * Filled by the non-fatal steps in order and read once at the end of execute to build the
     * warning message.
     */
    private List<String> warnings = new ArrayList<String>();

    public void execute( WizardBeanEvent evt ) {
        try {
            // The log key test ignores case, but the branch below does not, so a value such as
            // Install picks the uninstall log and then runs the removal steps.
            String key = "uninstall".equalsIgnoreCase( action ) ? "$V(WPC_UninstallLogfile)" : "$V(WPC_InstallLogfile)";
            logfile = Utility.resolveFilename( this, key );

            // The order matters: createLogDirectory stores the absolute log path back under
            // Config_LogFilePath before updateWindowsRegistry reads it, and the service is
            // installed only after the runtime is in place and legacy entries are gone.
            if( "install".equals( action ) ) {
                createLogDirectory();
                updateWindowsRegistry();
                installVCRuntime();
                removeLegacyProducts();
                installService();
                cleanupFiles();
            } else {
                uninstallService();
                cleanupWindowsRegistry();
            }

            // Each warning follows the localized header after a blank line, using the platform
            // line separator, and the panel flag is set only when at least one step warned.
            if( warnings.size() > 0 ) {
                String message = resolveString( "$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_InstallWarnings, " + logfile + ")" );
                for( String line : warnings ) {
                    message += NEW_LINE + NEW_LINE + line;
                }
                Utility.persistVariable( this, "MESSAGE_INSTALL_WARNINGS", message );
                Utility.persistVariable( this, "SHOW_WARNING_PANEL", "true" );
            }

            Utility.logISMPRegistry( this, "IBM_TUAM_WPC" );

            // Reached only when no step threw; a thrown InstallFailureException skips the ISMP
            // registry logging and sets a return code of -1 instead.
            Utility.setReturnCode( this, action, 0 );
        } catch( InstallFailureException x ) {
            installFailure( x.getMessage() );
        }
    }

    private void createLogDirectory() {
        String logDir = resolveString( "$V(Config_LogFilePath)" );
        // The absolute form is stored even when creating the directory fails, since that failure
        // is only a warning.
        logDir = Utility.convertToAbsolutePath( this, logDir );
        boolean result = FileOps.create( this, logDir );
        if( !result ) {
            String message = resolveString( "$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_CreateDirectoryFailed, " + logDir + ")" );
            warnings.add( message );
        }
        Utility.persistVariable( this, "Config_LogFilePath", logDir );
    }

    private void updateWindowsRegistry() {
        // PROCESS COLLECTION TAB
        Utility.createRegistryPath( this, "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess" );
        // Boolean.parseBoolean treats anything but a case-insensitive true, including an empty or
        // null value, as false, so the registry then gets NO.
        boolean procRecs = Boolean.parseBoolean( resolveString( "$V(Config_ProcessRecType)" ) );
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "WriteProcessRecords", procRecs ? "YES" : "NO" );

        boolean sysCPURecs = Boolean.parseBoolean( resolveString( "$V(Config_SysCPURecType)" ) );
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "WriteSystemCPURecords", sysCPURecs ? "YES" : "NO" );

        boolean sysMemRecs = Boolean.parseBoolean( resolveString( "$V(Config_SysMemRecType)" ) );
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "WriteSystemMemoryRecords", sysMemRecs ? "YES" : "NO" );

        String logFilePath = resolveString( "$V(Config_LogFilePath)" );
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "LogFilePath", logFilePath );

        String logFilePrefix = resolveString( "$V(Config_LogFilePrefix)" );
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "LogFilePrefix", logFilePrefix );

        // These later flags are written as Yes or No, unlike the YES or NO used for the three
        // record types above.
        String useLocalTime = Boolean.parseBoolean( resolveString( "$V(Config_LogUsesLocalTime)" ) ) ? "Yes" : "No";
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "UseLocalTime", useLocalTime );

        String sampNumber = resolveString( "$V(Config_SampleProcessIntervalNumber)" );
        String sampPeriod = resolveString( "$V(Localized_SampleProcessIntervalPeriod)" );
        // For example, a number of 5 with the localized minutes label gives the string 300.
        String sampSeconds = convertToSeconds( sampNumber, sampPeriod );
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "SamplingInterval", sampSeconds );

        // INTERVAL ACCOUNTING TAB
        String accounting = resolveString( "$V(Config_AcctWriteRecords)" );
        // Only the exact value at turns on interval time; any other value writes No.
        String useIntervalTime = accounting.equals( "at" ) ? "Yes" : "No";
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "UseAccountingIntervalTime", useIntervalTime );

        String acctNumber = resolveString( "$V(Config_AcctWriteRecordsEveryNumber)" );
        String acctPeriod = resolveString( "$V(Localized_AcctWriteRecordsEveryPeriod)" );
        String acctSeconds = convertToSeconds( acctNumber, acctPeriod );
        boolean intervalAccounting = Boolean.parseBoolean( resolveString( "$V(Config_AcctEnableIntervalAccounting)" ) );
        // Disabled interval accounting keeps the interval but stores it negated, so 3600 seconds
        // becomes -3600.
        if( !intervalAccounting ) {
            acctSeconds = "-" + acctSeconds;
        }
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "AccountingInterval", acctSeconds );

        String acctHours = resolveString( "$V(Config_AcctWriteRecordsAtHours)" );
        String acctMinutes = resolveString( "$V(Config_AcctWriteRecordsAtMinutes)" );
        // Hours and minutes are joined as given, so 7 and 5 give 7:5 with no zero padding.
        String writeAt = acctHours + ":" + acctMinutes;
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "AccountingIntervalTime", writeAt );

        String runCommand = resolveString( "$V(Config_AcctRunCommand)" );
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "AccountingIntervalCommand", runCommand );

        String writeEndRecs = Boolean.parseBoolean( resolveString( "$V(Config_AcctWriteEndRecords)" ) ) ? "Yes" : "No";
        Utility.setRegistryKeyValue( this, Utility.HKEY_LOCAL_MACHINE,
                                     "SOFTWARE\\CIMS\\Collectors\\CIMSWinProcess", "WriteIntervalEndRecords", writeEndRecs );
    }

    private void installVCRuntime() {
        boolean is64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_64_BIT)" ) );
        String runtime = is64bit ? "vcredist_x64.exe" : "vcredist_x86.exe";
        
        // The Itanium flag is checked only on 64-bit Windows, so a 32-bit system always gets the
        // x86 installer.
        if (is64bit) {
        	boolean isIA64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_ITANIUM)" ) );
        	runtime = isIA64bit ? "vcredist_IA64.exe" : runtime;
        }
            
        String vcredist = Utility.resolveFilename( this, "$P(installLocation)/" + runtime );
        // The path is wrapped in quotes so that an install location containing spaces stays one
        // command token.
        vcredist = "\"" + vcredist + "\"";
        String[] command = new String[] { vcredist, "/Q" };  /* run the redistributable in quiet mode */

        boolean result = Utility.executeCommand( this, command );
        // A failed runtime install only adds a warning, so the service is still installed
        // afterwards.
        if( !result ) {
            String message = resolveString( "$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_InstallRuntimeFailed, " + logfile + ")" );
            warnings.add( message );
        }
    }

    /*
     * Remove the legacy product's Add/Remove program entry and leftover *.sys2 files.
     */
    private void removeLegacyProducts() {
        String legacyUUID = resolveString( "$V(UPGRADE_LEGACY_UUID)" ).trim();
        // An empty or blank UUID skips the registry removal, while the wildcard delete below runs
        // in every case.
        if( legacyUUID.length() > 0 ) {
            logEvent( this, "dbg", "Removing legacy product with uuid \"" + legacyUUID + "\" from Add/Remove program list." );
            Utility.deleteKey( this, Utility.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall", legacyUUID );
        }

        String itlmFiles = Utility.resolveFilename( this, "$P(installLocation)/*.sys2" );
        FileOps.wildcardDelete( this, itlmFiles );
    }

    private void installService() {
        boolean is64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_64_BIT)" ) );
        String serviceExecutable = is64bit ? "WinPServiceX64.exe" : "WinPService.exe";
        
        if (is64bit) {
        	boolean isIA64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_ITANIUM)" ) );
        	serviceExecutable = isIA64bit ? "WinPServiceIA64.exe" : serviceExecutable;
        }
        
        String installAction = resolveString( "$V(INSTALL_ACTION)" );

        // clean up legacy service
        String[] command = null;
        // On upgrade the old service is removed with the executable from the previous location,
        // and its result is ignored so that a missing old service does not stop the install.
        if( "upgrade".equals( installAction ) ) {
            command = new String[] { Utility.resolveFilename( this, "$V(UPGRADE_LOCATION)/" + serviceExecutable ), "-remove" };
            Utility.executeCommand( this, command );
        }

        // install service
        command = new String[] { Utility.resolveFilename( this, "$P(installLocation)/" + serviceExecutable ), "-install" };
        boolean result = Utility.executeCommand( this, command );
        // Failing to register the service is fatal: the exception skips autostart and
        // cleanupFiles.
        if( !result ) {
            String message = resolveString( "$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_CreateServiceFailed)" );
            throw new InstallFailureException( message );
        }

        // auto-start service
        boolean autostart = Boolean.parseBoolean( resolveString( "$V(Config_AutostartService)" ) );
        if( autostart ) {
            try {
                // configure the process collector service to start automatically
                Win32Service win32Service = (Win32Service)getService( "win32Service" );
                String keyName = win32Service.getNTServiceKeyName( PROCESS_TITLE );
                NTServiceConfig config = win32Service.queryNTServiceConfig( keyName );
                config.setStartType( 2 );
                win32Service.changeNTServiceConfig( keyName, config );
            } catch( ServiceException se ) {
                logEvent( this, "err", "Caught an exception trying to interrogate the Windows Registry: " + se );
                logEvent( this, "err", Utility.getStackTrace( se ) );
                warnings.add( resolveString( "$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_AutostartServiceFailed, " + logfile + ")" ) );
            }

            // net start takes the service name. The service manager lookup above uses the display
            // title instead.
            command = new String[] { "net", "start", PROCESS_NAME };
            result = Utility.executeCommand( this, command );
            // A service that cannot be started is fatal, even though it has already been
            // registered.
            if( !result ) {
                String message = resolveString( "$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_StartServiceFailed)" );
                throw new InstallFailureException( message );
            }
        }
    }

    private void uninstallService() {
        boolean is64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_64_BIT)" ) );
        String serviceExecutable = is64bit ? "WinPServiceX64.exe" : "WinPService.exe";
        
        // Picks the same executable as installService, so the removal targets the service that was
        // registered.
        if (is64bit) {
        	boolean isIA64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_ITANIUM)" ) );
                serviceExecutable = isIA64bit ? "WinPServiceIA64.exe" : serviceExecutable;
        }
        
        String[] command = new String[] { Utility.resolveFilename( this, "$P(installLocation)/" + serviceExecutable ), "-remove" };
        boolean result = Utility.executeCommand( this, command );
        // A failed removal is fatal, so the registry tree is then left in place.
        if( !result ) {
            String message = resolveString( "$L(com.ibm.tivoli.tuam.install.nls.InstallMessages, INST_MESSAGE_RemoveServiceFailed)" );
            throw new InstallFailureException( message );
        }
    }

    private void cleanupWindowsRegistry() {
        // Deletes the whole SOFTWARE\CIMS key under HKEY_LOCAL_MACHINE, not only the collector
        // subkey that updateWindowsRegistry created.
        Utility.deleteKey( this, Utility.HKEY_LOCAL_MACHINE, "SOFTWARE", "CIMS" );
    }

    private void cleanupFiles() {
        boolean is64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_64_BIT)" ) );
        
        // Only the manifest that matches the platform is deleted, using the same 64-bit and
        // Itanium tests as the other steps.
        if (is64bit) {
        	boolean isIA64bit = Boolean.parseBoolean( resolveString( "$V(WINDOWS_ITANIUM)" ) );
        	if (isIA64bit)
        		FileOps.delete( this, "$P(installLocation)/DeploymentManifestIA64.xml" );
        	else
        		FileOps.delete( this, "$P(installLocation)/DeploymentManifestX64.xml" );
        }
        else
        	FileOps.delete( this, "$P(installLocation)/DeploymentManifest.xml" );
        
        FileOps.delete( this, "$P(installLocation)/WinProcess.wsf" );
    }

    // UTILITY METHODS

    private String convertToSeconds( String number, String period ) {
        int    registrySeconds = 0;

        String secondString = resolveString( "$V(LocalizedSeconds)" );
        String minuteString = resolveString( "$V(LocalizedMinutes)" );
        String hourString   = resolveString( "$V(LocalizedHours)" );

        int    secs = Integer.parseInt( number );
        if( period.equals( secondString ) ) {
            registrySeconds = secs;
        } else if( period.equals( minuteString ) ) {
            registrySeconds = secs * 60;
        } else if( period.equals( hourString ) ) {
            // For example, 2 hours gives 2 * 60 * 60 = 7200.
            registrySeconds = secs * 60 * 60;
        } else {
            logEvent( this, "err", "Unrecognized period: " + period );
        }

        return registrySeconds + "";
    }

    /**
     * Sets the failure panel flag and message for the wizard, logs the message, and records a
     * return code of -1 for the current action.
     */
    private void installFailure( String resolvedMessage ) {
        Utility.persistVariable( this, "SHOW_FAILURE_PANEL",  true );
        Utility.persistVariable( this, "MESSAGE_INSTALL_FAILURE", resolvedMessage );
        logEvent( this, "err", resolvedMessage );
        Utility.setReturnCode( this, action, -1 );
    }

    // PROPERTIES

    public String getAction() {
        return action;
    }

    public void setAction( String s ) {
        this.action = s;
    }
}
