/*
 * Installs the Storage Control extension from the command line on Windows, AIX or another Unix
 * host. main builds one StorageControlInstall, whose constructor attaches a file log handler, and
 * execute then runs a fixed sequence: checks, response-file creation, extraction, a silent eTPC
 * setup and post-processing. Instance fields carry state between the steps, so
 * readDatabaseProperties must run before checkDB2, addUserGroup and createETPCISSFile, and
 * checkInstalledVersion sets UpdateInstall, which decides which later steps run. Failed checks
 * call exitInstall, which ends the JVM, so no later step runs after one. Post-processing steps
 * return small codes that are folded with Math.max into Post_Processing_Return_Code, which only
 * chooses between full and partial success messages.
 */
package com.ibm.director.storagecontrol;

import com.ibm.lex.lapapp.LAP;
import com.ibm.lwi.security.crypto.PasswordUtil;
import com.tivoli.srm.util.SRMCrypto;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n" +
        "\n" +
        "Licensed Materials - Property of IBM\n" + 
        "\n" +
        "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n" + 
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n" +
        "\n" +
        "\n"
)

public class StorageControlInstall {
    
    /**
     * Loggers are shared by name, so every instance, and any other code asking for this name,
     * writes to the same handlers; the constructor relies on this to avoid attaching the log file
     * handler twice.
     */
    private static final Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");
    private static final String CLASSNAME = "StorageControlInstall";
    /**
     * Filled by Properties.load in readDatabaseProperties from database.properties; dbUser,
     * dbEncryptedPassword, dbPort, dbProvider and managedDB2 are copied out of it.
     */
    private final Properties dirProperties = new Properties();
    /**
     * Loaded by execute from SCVersion.properties in the working directory; supplies TPCVersion
     * and StorageControlVersion, and in copyFiles the separate SCVersion key used to name the
     * swtag file.
     */
    private final Properties SCVersionProperties = new Properties();
    /**
     * Set by the constructor to an OS-specific path, and also shown in the installTPC failure
     * message so the user knows which log to read.
     */
    private String LogFileName = "";
    /**
     * Home directory returned by GetHome.getDirHome; most paths the installer reads or writes,
     * including database.properties, version.srv and the copy targets, are built under it.
     */
    private String dirHome = "";
    /**
     * Root of the file system holding the current directory, such as / or D:\, computed in execute
     * and used for the disklayout.d and rc.d paths.
     */
    private String System_Root = "";
    /**
     * Same value as user.dir; installTPC uses it to locate the extracted setup program and
     * setupISPC.iss.
     */
    private String Current_Directory = "";
    /**
     * Database user from rcs.dbuser; written into the response file and added to the TPCAdmin
     * group, so it must not contain ';', '&' or '|'.
     */
    private String dbUser = "";
    private String dbEncryptedPassword = "";
    /**
     * Plain-text password decoded in execute from dbEncryptedPassword and passed only to
     * createETPCISSFile, which encrypts it again before writing.
     */
    private String decryptedPassword = "";
    private String dbPort = "";
    /**
     * Read through the backslash-keeping parser so Windows paths survive; locates db2profile on
     * Unix and bin\db2cmd.exe on Windows.
     */
    private String db2Home = "";
    private String dbProvider = "";
    /**
     * Written as varDevSrvName in the response file.
     */
    private String localhost = "localhost";
    private String tpcHome = "";
    /**
     * Minimum versions checkDirector requires, compared as strings rather than numbers.
     */
    private String validVersion1 = "6.3";
    private String validVersion2 = "6.3.0";
    /**
     * Pieces of the installed version filled by checkInstalledVersion; parts not present in
     * version.txt keep their "0" defaults, and the build is left-padded to five digits in
     * Installed_TPC_Build_Padded.
     */
    private String Installed_TPC_Version_Original = "";
    private String Installed_TPC_Version = "";
    private String Installed_TPC_Release = "0";
    private String Installed_TPC_Major = "0";
    private String Installed_TPC_Minor = "0";
    private String Installed_TPC_Build = "0";
    private String Installed_TPC_Build_Padded = "";
    /**
     * TPCVersion from SCVersion.properties; forms the bundle file name in extractTPC and the
     * hotfix log names applyTPCHotFix looks for.
     */
    private String New_ETPC_Version = "";
    /**
     * Compared as a string with Installed_TPC_Version to refuse a downgrade, stop on the same
     * version, or continue as an update.
     */
    private String StorageControlVersion = "";
    private String directorVersion = "";
    /**
     * The three flags are set only by checkArgs: -i for silent mode, -f passed on to
     * CheckInstallRequirements, and -r allowing extractTPC to delete an old extraction directory
     * in silent mode.
     */
    private boolean silentInstall = false;
    private boolean forceDropTPCDB = false;
    private boolean forceRemoveTPCExtractionDirectory = false;
    /**
     * Shows messages by key and, through executeWithLogging, also records them through this logger
     * name.
     */
    private final DisplayMessage SCDisplayMessage = new DisplayMessage(logger.getName());
    private String OS_Name = "";
    /**
     * Group created by createGroup, filled by addUserGroup and written into the response file as
     * varTPCSUGrp.
     */
    private String TPCGroupName = "TPCAdmin";
    /**
     * True when dirHome contains a vmi directory; selects the usermod -A form, HA mirroring, and
     * skips SCDiscoverUnlock and the runtime-plugin activator copies.
     */
    private boolean isCSDA = false;
    private boolean isDB2ESE = false;
    /**
     * From rcs.ManagedDB2; Boolean.parseBoolean turns a missing key into false, and when true
     * checkDB2 skips every version and edition check.
     */
    private boolean managedDB2 = false;
    /**
     * Set by checkInstalledVersion from the presence of version.txt under tpcHome; false means a
     * fresh install, which adds the disk, license and requirement checks and the one-time copies.
     */
    private boolean UpdateInstall = false;
    /**
     * Set by the UM argument; when true execute skips checkForAdminUser.
     */
    private boolean isUpdateManager = false;
    private String DB2Version = "";
    /**
     * Highest post-processing code seen so far; since the codes run from 1 to 7, Math.max keeps
     * the highest-numbered failure, so a copy failure (4) and a mirroring failure (1) combine to
     * 4. It picks the final message and is logged by exitInstall, but never becomes the exit
     * status.
     */
    private int Post_Processing_Return_Code = POST_PROCESSING_SUCCESS;

    // Constants
    private static final String DB2_9_7 = "9.7";
    /**
     * Header words and meminfo keys used to skip or find values in command output; the meminfo
     * keys keep their trailing colon because /proc/meminfo prints a key such as MemTotal: as its
     * own token.
     */
    private static final String TOTAL_VISIBLE_MEMORY_SIZE = "TotalVisibleMemorySize";
    private static final String FREE_PHYSICAL_MEMORY = "FreePhysicalMemory";
    private static final String MEM_TOTAL = "MemTotal:";
    private static final String MEM_FREE = "MemFree:";
    private static final String MEM_BUFFERS = "Buffers:";
    private static final String MEM_CACHED = "Cached:";
    private static final String FREESPACE = "FreeSpace";
    /**
     * The Status value in the license status.dat that counts as acceptance; displayLicense treats
     * any other value as a decline.
     */
    private static final String LICENSE_AGREEMENT_ACCEPT = "9";
    /**
     * Only this exact lowercase answer deletes the extraction directory; Y or yes keep it.
     */
    private static final String USER_RESPONSE_YES = "y";
    // Installation Errors
    private static final int INSTALLATION_SUCCESSFUL = 0;
    /**
     * Exit statuses passed to System.exit through exitInstall; each failing check has its own
     * value so a caller of the installer can tell which step stopped it.
     */
    private static final int INSTALLATION_FAILED_READING_FILE = 1;
    private static final int INSTALLATION_FAILED_INSTALL_REQUIREMENTS = 2;
    private static final int INSTALLATION_FAILED_USAGE_ERROR = 3;
    private static final int INSTALLATION_FAILED_ISDSC_OLDER_INSTALLING = 4;
    private static final int INSTALLATION_FAILED_ADMIN_ACCESS_REQUIRED = 5;
    private static final int INSTALLATION_FAILED_CREATING_GROUP = 6;
    private static final int INSTALLATION_FAILED_INVALID_CHARACTERS_IN_PROPERTY = 7;
    private static final int INSTALLATION_FAILED_INVALID_DATABASE_TYPE = 8;
    private static final int INSTALLATION_FAILED_INVALID_DB2_VERSION = 9;
    private static final int INSTALLATION_FAILED_PROPERTY_NULL = 10;
    private static final int INSTALLATION_FAILED_CREATING_ISS = 11;
    private static final int INSTALLATION_FAILED_NOT_ENOUGH_MEMORY = 12;
    private static final int INSTALLATION_FAILED_NOT_ENOUGH_DISK_SPACE = 13;
    private static final int INSTALLATION_FAILED_LICENSE_DECLINED = 14;
    private static final int INSTALLATION_FAILED_TPC_DIR_EXISTS_NO_FORCE_FLAG = 15;
    private static final int INSTALLATION_FAILED_READING_USER_INPUT = 16;
    private static final int INSTALLATION_FAILED_EXTRACTING_TPC = 17;
    private static final int INSTALLATION_FAILED_DURING_TPC_INSTALL = 18;
    private static final int INSTALLATION_FAILED_TPC_INSTALL_STATUS = 19;
    private static final int INSTALLATION_FAILED_ENCRYPTING_PASSWORD = 20;
    private static final int INSTALLATION_FAILED_DIRECTOR_REGISTRY_VERSION_NOT_FOUND = 21;
    private static final int INSTALLATION_FAILED_DIRECTOR_NOT_INSTALLED = 22;
    private static final int INSTALLATION_FAILED_INVALID_DIRECTOR_VERSION = 23;
    private static final int INSTALLATION_FAILED_DIRECTOR_VERSION_FILE_NOT_FOUND = 24;

    // Post Processing Return Codes
    private static final int POST_PROCESSING_SUCCESS = 0;
    /**
     * Returned by post-processing steps and folded with Math.max, so their numeric order decides
     * which failure is reported when several occur; none is ever passed to System.exit.
     */
    private static final int POST_PROCESSING_INSTALL_SC_HA_MIRRORING_FAILED = 1;
    private static final int POST_PROCESSING_DISABLE_TPC_STARTUP_ON_OS_REBOOT_FAILED = 2;
    private static final int POST_PROCESSING_SET_UNINSTALL_PATH_FAILED = 3;
    private static final int POST_PROCESSING_FILE_COPY_FAILED = 4;
    private static final int POST_PROCESSING_APPLY_HOTFIX_FAILED = 5;
    private static final int POST_PROCESSING_SC_DISCOVER_UNLOCK_FAILED = 6;
    private static final int POST_PROCESSING_REMOVE_FILE_FAILED = 7;



    // Log file handler
    public StorageControlInstall() {
        // Every Windows variant reports an os.name containing Win, so this test picks the Windows
        // log path; all other hosts log under /var/log.
        if (System.getProperty("os.name").contains("Win")) {
            LogFileName = "C:\\Windows\\SCinst.log";
        } else {
            LogFileName = "/var/log/SCinst.log";
        }
        // Keeps records from also reaching the root logger's console handler, so log output goes
        // only to the file handler attached below.
        logger.setUseParentHandlers(false);
        // Class names are compared rather than handler objects, so a LogFileHandler already
        // attached to this shared logger, by an earlier instance or other code, prevents a second
        // one and duplicate lines.
        ArrayList<String> requiredHandlers = new ArrayList<String>();
        requiredHandlers.add("com.ibm.director.storagecontrol.LogFileHandler");
        Handler[] handlers = logger.getHandlers();
        ArrayList<String> handlerClassNames = new ArrayList<String>();
        for (int i = 0; i < handlers.length; i++) {
            handlerClassNames.add(handlers[i].getClass().getName());
        }
        if (!handlerClassNames.containsAll(requiredHandlers)) {
            try {
                // Failures here are shown without logging because the logger has no file handler
                // to write to yet; the install carries on without a log file.
                Handler logHandler = new LogFileHandler(LogFileName, true);
                try {
                    logger.addHandler(logHandler);
                } catch (SecurityException se) {
                    SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", se.getMessage()});
                }
            } catch (IOException ioe) {
                SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", ioe.getMessage()});
            }
            // The level is set only when a handler is added here; if a handler already existed,
            // whatever level was set before stays.
            logger.setLevel(Level.INFO);
        }
    }

    
    /**
     * Runs the whole install in a fixed order and never returns normally: every path ends in
     * exitInstall, either from a failed check or with INSTALLATION_SUCCESSFUL at the end. The
     * early steps fill the fields later steps read, so moving a call earlier can leave it reading
     * empty strings or nulls.
     */
    public void execute(String[] args) {
        final String METHOD_NAME = "execute";
        
        // Begin Install
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "----------------------------");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Storage Control Installation");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "----------------------------");
        
        // Arguments are parsed first so a usage error exits before any file is read or any system
        // change is made.
        checkArgs(args.clone());
        
        // OS type
        OS_Name = System.getProperty("os.name");
        // Current drive
        File System_Root_File = new File(System.getProperty("user.dir"));
        // Walks up to the top of the current directory path: /opt/img/sc becomes /opt and then /,
        // while D:\img\sc on Windows ends at D:\.
        while (System_Root_File.getParent() != null) {
            System_Root_File = new File(System_Root_File.getParent());
        }
        System_Root = System_Root_File.getAbsolutePath();
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "System Root = " + System_Root);
        // Install Directory
        dirHome = GetHome.getDirHome();
        // TPC Directory
        tpcHome = GetHome.getTPCHome();
        // Current Directory
        Current_Directory = System.getProperty("user.dir");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Current Directory = " + Current_Directory);
        // SCVersion.properties
        File SCVersionPropertiesFile = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "SCVersion.properties");
        // A missing or unreadable SCVersion.properties ends the install with code 1, since the
        // versions it holds drive the update decision and the bundle name.
        try (FileInputStream in = new FileInputStream(SCVersionPropertiesFile)) {
            SCVersionProperties.load(in);
        } catch (IOException ioe) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Exception reading SCVersion.properties file.", ioe);
            exitInstall(INSTALLATION_FAILED_READING_FILE);
        }
        // eTPC version
        New_ETPC_Version = SCVersionProperties.getProperty("TPCVersion");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "New_ETPC_Version=" + New_ETPC_Version);
        // SC version
        StorageControlVersion = SCVersionProperties.getProperty("StorageControlVersion");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "StorageControlVersion=" + StorageControlVersion);
        // Determine if this is CSDA
        if (new File(dirHome + System.getProperty("file.separator") + "vmi").exists()) {
            isCSDA = true;
        }
        
        if (!isUpdateManager) {
            checkForAdminUser();
        }
        // readDatabaseProperties fills dbProvider, managedDB2, db2Home and dbUser for checkDB2 and
        // addUserGroup; checkInstalledVersion needs StorageControlVersion loaded above and may end
        // the run early when the same version is already installed.
        readDatabaseProperties();
        checkDirector();
        checkDB2();
        checkMemory();
        checkInstalledVersion();
        addUserGroup();
        
        // Check install requirements
        if (UpdateInstall) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "This is an update install.");
        } else {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "This is a fresh install.");
            // Fresh installs only, in this order: disk space, then the license, then the
            // requirement check, so the license is shown only once space is known to be enough.
            checkDiskSpace();
            displayLicense();
            CheckInstallRequirements checkInstallRequirements = new CheckInstallRequirements();
            // CheckInstallRequirements receives dirHome and the two flags as strings; any positive
            // result ends the install with code 2.
            if (checkInstallRequirements.execute(new String[] {dirHome, String.valueOf(silentInstall), String.valueOf(forceDropTPCDB)}) > 0) {
                exitInstall(INSTALLATION_FAILED_INSTALL_REQUIREMENTS);
            }
        }
        
        // Create iss file
        decryptedPassword = PasswordUtil.passwordDecode(dbEncryptedPassword);
        // The response file has to exist before installTPC, which hands it to setup by its path
        // under Current_Directory; the password is decoded just before so it can be re-encrypted
        // for that file.
        createETPCISSFile(dbUser, decryptedPassword, dbPort, localhost);
        
        // Extracts eTPC
        extractTPC();
        
        // Installs eTPC.
        installTPC();
        
        // Copy files.
        int copyFilesReturnCode = copyFiles();
        // From here on failures no longer stop the install; each step's code is folded into
        // Post_Processing_Return_Code.
        Post_Processing_Return_Code = Math.max(Post_Processing_Return_Code, copyFilesReturnCode);
        
        // Install HA Mirroring if this is CSDA.
        if (isCSDA) {
            // Only CSDA hosts get HA mirroring, which depends on SCHAConfigureMirror.sh that
            // copyFiles places in StorageControl/bin.
            int installSCHAMirroringReturnCode = installSCHAMirroring();
            Post_Processing_Return_Code = Math.max(Post_Processing_Return_Code, installSCHAMirroringReturnCode);
        }
        
        // Disable eTPC Device Server from automatically restarting TPC services at OS startup.
        int disableTPCStartupOnOSRebootReturnCode = disableTPCStartupOnOSReboot();
        Post_Processing_Return_Code = Math.max(Post_Processing_Return_Code, disableTPCStartupOnOSRebootReturnCode);
        
        // Set ISDSC uninstall path in the OS registry.
        int setUninstallPathReturnCode = setUninstallPath();
        Post_Processing_Return_Code = Math.max(Post_Processing_Return_Code, setUninstallPathReturnCode);
        
        // Apply eTPC HotFix if available.
        int applyTPCHotFixReturnCode = applyTPCHotFix();
        // Runs on fresh and update installs alike, after the new files are in place and startup
        // has been adjusted.
        Post_Processing_Return_Code = Math.max(Post_Processing_Return_Code, applyTPCHotFixReturnCode);
        
        // Run SCDiscoverUnlock if necessary.
        if (!isCSDA) {
            // The 60-second wait happens on every non-CSDA run, including updates where
            // SCDiscoverUnlock itself is skipped; an interruption is logged and the run continues.
            try {
                // Wait 60 seconds
                Thread.sleep(60000);
            } catch (InterruptedException ie) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while thread was sleeping.", ie);
            }
            if (!UpdateInstall) {
                // Any non-zero SCDiscoverUnlock result maps to the fixed code 6 instead of being
                // folded in as it is.
                int SCDiscoverUnlockReturnCode = new SCDiscoverUnlock().execute();
                if (SCDiscoverUnlockReturnCode != INSTALLATION_SUCCESSFUL) {
                    Post_Processing_Return_Code = Math.max(Post_Processing_Return_Code, POST_PROCESSING_SC_DISCOVER_UNLOCK_FAILED);
                }
            }
        }
        
        // Create the Advanced Manager Feature
        if (!UpdateInstall) {
            // Its result is folded in directly with Math.max, so it shares the scale of the
            // POST_PROCESSING codes.
            CreateManagerFeature createManagerFeature = new CreateManagerFeature();
            int createManagerFeatureReturnCode = createManagerFeature.execute();
            Post_Processing_Return_Code = Math.max(Post_Processing_Return_Code, createManagerFeatureReturnCode);
        }
        
        // Installation Succeeded
        if (UpdateInstall) {
            if (Post_Processing_Return_Code == POST_PROCESSING_SUCCESS) {
                SCDisplayMessage.executeWithLogging(new String[] {"UPDATE_SUCCESS"});
            } else {
                SCDisplayMessage.executeWithLogging(new String[] {"PARTIAL_UPDATE"});
            }
        } else {
            if (Post_Processing_Return_Code == POST_PROCESSING_SUCCESS) {
                SCDisplayMessage.executeWithLogging(new String[] {"INSTALL_SUCCESS"});
            } else {
                SCDisplayMessage.executeWithLogging(new String[] {"PARTIAL_INSTALL"});
            }
        }
        SCDisplayMessage.executeWithLogging(new String[] {"RESTART_ISD"});
        // Partial installs still exit with INSTALLATION_SUCCESSFUL; only the message chosen above
        // tells full from partial success.
        exitInstall(INSTALLATION_SUCCESSFUL);
    }

    
    /**
     * Accepts -i, -f, UM and -r in any order and any number of times. The first other argument
     * shows the OS-specific usage text and exits with code 3, so flags after it are never read. An
     * empty array leaves every flag false.
     */
    private void checkArgs(String[] args) {
        final String METHOD_NAME = "checkArgs";
        // Check for command line options.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-i")) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "-i option specified, starting silent install.");
                silentInstall = true;
            } else if (args[i].equals("-f")) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "-f option specified, enabling force-drop of TPCDB databse.");
                forceDropTPCDB = true;
            } else if (args[i].equals("UM")) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "UM option specified, install is via Update Manager.");
                isUpdateManager = true;
            } else if (args[i].equals("-r")) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "-r option specified, will force remove TPC extraction directory.");
                forceRemoveTPCExtractionDirectory = true;
            } else {
                // Usage error, catchall
                if (System.getProperty("os.name").contains("Win")) {
                    SCDisplayMessage.executeWithLogging(new String[] {"SHOW_INSTALL_USAGE_WINDOWS"});
                } else {
                    SCDisplayMessage.executeWithLogging(new String[] {"SHOW_INSTALL_USAGE"});
                }
                exitInstall(INSTALLATION_FAILED_USAGE_ERROR);
            }
        }
    }
    
    
    /**
     * Parses database.properties by hand because Properties.load treats backslashes as escapes and
     * would strip them from Windows paths. Each line is split on '=', lines without one are
     * skipped, both sides are trimmed, and the value kept is the text between the first and second
     * '='. Returns null when the key is absent; a read failure ends the install with code 1.
     */
    public String readWindowsPathFromDirectorPropertyFile(String property) {
        final String METHOD_NAME = "readWindowsPathFromDirectorPropertyFile";
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Reading Windows path from Director property file...");
        
        Properties dbProperties = new Properties();
        
        try {
            // Read properties from database.properties.
            String DBpropFile = dirHome + File.separator + "lwi" + File.separator + "conf" + File.separator + "overrides" + File.separator + "database.properties";
            DataInputStream in = new DataInputStream(new FileInputStream(DBpropFile));
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            String [] values = null;
            //Current line before =.
            String before = null;
            //Current value after the =.
            String after = null;
                 
            // A line such as rcs.DbmsDatabaseAppHome = C:\SQLLIB stores C:\SQLLIB with its
            // backslash intact.
            while ((strLine = br.readLine()) != null) {  
                values = strLine.split("=");
                if (values.length > 1) {
                    before = values [0].trim();
                    after = values [1].trim();
                    dbProperties.put(before, after);
                }
            }
            br.close();
        } catch (IOException ioe) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Failed while reading database.properties file.", ioe);
            exitInstall(INSTALLATION_FAILED_READING_FILE);
        }
        
        return dbProperties.getProperty(property);
    }
    
    
    /**
     * Treats version.txt under tpcHome as proof of an earlier install. It reads the whole file,
     * takes the first whitespace-separated token containing TPC_, strips that prefix and splits
     * the rest on dots. The rebuilt version is compared with StorageControlVersion to refuse a
     * downgrade, stop on the same version, or continue as an update; without the file the install
     * is fresh.
     */
    private void checkInstalledVersion() {
        final String METHOD_NAME = "checkInstalledVersion";
        // Check if this is an update
        File installedVersionFile = new File(tpcHome + System.getProperty("file.separator") + "version.txt");
        if (installedVersionFile.exists()) {
            UpdateInstall = true;
            String TPCVersionFileText = "";
            try (BufferedReader br = new BufferedReader(new FileReader(installedVersionFile))) {
               String strLine = br.readLine();
               while (strLine != null) {
                   TPCVersionFileText += strLine + System.getProperty("line.separator");
                   strLine = br.readLine();
            }
            } catch (IOException ioe) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Failed while reading " + installedVersionFile.getAbsolutePath() + ".", ioe);
                exitInstall(INSTALLATION_FAILED_READING_FILE);
            }
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "TPCVersionFileText = " + TPCVersionFileText);
            
            // Version
            Scanner Version_File_Scan = new Scanner(TPCVersionFileText);
            // Scanner.next splits on whitespace, so the word containing TPC_ is found wherever it
            // sits in the file; if none matches, the original version stays empty and every part
            // keeps its default.
            while (Version_File_Scan.hasNext()) {
                String st = Version_File_Scan.next();
                if (st.contains("TPC_")) {
                    Installed_TPC_Version_Original = st.replace("TPC_", "");
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Found TPC Version = " + Installed_TPC_Version_Original);
                    break;
                }
            }
            Scanner Version_Original_Scan = new Scanner(Installed_TPC_Version_Original);
            String temp = "";
            Version_Original_Scan.useDelimiter("\\.");
            if (Version_Original_Scan.hasNext()) {
                temp = Version_Original_Scan.next();
                if (Version_Original_Scan.hasNext()) {
                    Installed_TPC_Release = temp;
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed_TPC_Release = " + Installed_TPC_Release);
                } else {
                    Installed_TPC_Build = temp;
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed_TPC_Build = " + Installed_TPC_Build);
                }
            }
            if (Version_Original_Scan.hasNext()) {
                temp = Version_Original_Scan.next();
                if (Version_Original_Scan.hasNext()) {
                    Installed_TPC_Major = temp;
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed_TPC_Major = " + Installed_TPC_Major);
                } else {
                    Installed_TPC_Build = temp;
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed_TPC_Build = " + Installed_TPC_Build);
                }
            }
            if (Version_Original_Scan.hasNext()) {
                temp = Version_Original_Scan.next();
                if (Version_Original_Scan.hasNext()) {
                    Installed_TPC_Minor = temp;
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed_TPC_Minor = " + Installed_TPC_Minor);
                } else {
                    Installed_TPC_Build = temp;
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed_TPC_Build = " + Installed_TPC_Build);
                }
            }
            // With five or more parts the fourth still has a successor, so only a warning is
            // logged and the build keeps its default 0; later parts are never read.
            if (Version_Original_Scan.hasNext()) {
                temp = Version_Original_Scan.next();
                if (Version_Original_Scan.hasNext()) {
                    logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "There were more version parameters than expected.");
                } else {
                    Installed_TPC_Build = temp;
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed_TPC_Build = " + Installed_TPC_Build);
                }
            }
            int buildLength = Installed_TPC_Build.length();
            for (int i = buildLength; i < 5; i++) {
                Installed_TPC_Build_Padded += "0";
            }
            Installed_TPC_Build_Padded += Installed_TPC_Build;
            Installed_TPC_Version = Installed_TPC_Release + "." + Installed_TPC_Major + "." + Installed_TPC_Minor + "." + "build-" + Installed_TPC_Build_Padded;
            // The comparison below is a plain string comparison. A greater installed value refuses
            // the install with code 4; an equal one applies any pending hotfixes and exits with
            // success before anything is extracted or installed.
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Installed TPC Version = " + Installed_TPC_Version);
            
            // If this is an update, and the installed version is later than the version we're installing, exit the install
            if (Installed_TPC_Version.compareTo(StorageControlVersion) > 0) {
                SCDisplayMessage.executeWithLogging(new String[] {"ISDSC_OLDER_INSTALLING"});
                exitInstall(INSTALLATION_FAILED_ISDSC_OLDER_INSTALLING);
            } else if (Installed_TPC_Version.compareTo(StorageControlVersion) == 0) {
                SCDisplayMessage.executeWithLogging(new String[] {"ISDSC_ALREADY_INSTALLED"});
                applyTPCHotFix();
                exitInstall(INSTALLATION_SUCCESSFUL);
            } else {
                SCDisplayMessage.executeWithLogging(new String[] {"UPDATING_NEW_VERSION", Installed_TPC_Version, StorageControlVersion});
            }
        } else {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, installedVersionFile.getAbsolutePath() + " does not exist.  Assuming fresh install.");
            UpdateInstall = false;
        }
    }

        
    /* 
     * Tests whether current user is the Admin User.
    */
    public void checkForAdminUser() {
        // Requires administrator rights: on Windows the user name must appear, as a substring, in
        // the output of net localgroup administrators; elsewhere id -u must print 0. An empty
        // user.name fails at once unless UpdateInstall is set. Each failure shows
        // ADMIN_ACCESS_REQUIRED and exits with code 5.
        final String METHOD_NAME = "checkForAdminUser";
        if (System.getProperty("user.name").isEmpty() && !UpdateInstall) {
            SCDisplayMessage.executeWithLogging(new String[] {"ADMIN_ACCESS_REQUIRED"});
            exitInstall(INSTALLATION_FAILED_ADMIN_ACCESS_REQUIRED);
        } else if (OS_Name.contains("Win")) {
            ShellCommand shellCommand = new ShellCommand(new String[] {"net", "localgroup", "administrators"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.OutputStream.contains(System.getProperty("user.name"))) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, System.getProperty("user.name") + " is an administrator.");
            } else {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, System.getProperty("user.name") + " is not administrator.");
                SCDisplayMessage.executeWithLogging(new String[] {"ADMIN_ACCESS_REQUIRED"});
                exitInstall(INSTALLATION_FAILED_ADMIN_ACCESS_REQUIRED);
            }
        } else {
            ShellCommand shellCommand = new ShellCommand(new String[] {"id", "-u"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            // The newline is removed so parseInt sees only the digits; root prints 0 and passes.
            int ID = Integer.parseInt(shellCommandResult.OutputStream.replace("\n", ""));
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "UID = " + ID);
            if (ID != 0) {
                SCDisplayMessage.executeWithLogging(new String[] {"ADMIN_ACCESS_REQUIRED"});
                exitInstall(INSTALLATION_FAILED_ADMIN_ACCESS_REQUIRED);
            }
        }
    }
        
        
    /*
     * Reads the user property and password property from the file
    */
    public void readDatabaseProperties() {
        // Loads database.properties into dirProperties and copies the needed keys into fields; a
        // missing key leaves its field null. db2Home alone is read again through
        // readWindowsPathFromDirectorPropertyFile so its backslashes survive. A read failure ends
        // the install with code 1.
        final String METHOD_NAME = "readDatabaseProperties";
        String DBpropFile = dirHome + File.separator + "lwi" + File.separator + "conf" + File.separator + "overrides" + File.separator + "database.properties";
        
        try {
            // Read properties from database.properties
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Reading Director Property File...");
            File dirPropertyFile = new File(DBpropFile);
            try (FileInputStream in = new FileInputStream(dirPropertyFile)) { dirProperties.load(in); }
        } catch (IOException ioe) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Failed while reading database.properties file.", ioe);
            exitInstall(INSTALLATION_FAILED_READING_FILE);
        }
        
        // DB User
        dbUser = dirProperties.getProperty("rcs.dbuser");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "dbUser = " + dbUser);
        // DB Password
        dbEncryptedPassword = dirProperties.getProperty("rcs.dbpassword");
        // Only whether a password exists is logged, never its value.
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "dbEncryptedPassword = " + (dbEncryptedPassword == null ? "null" : "********"));
        // DB Port
        dbPort = dirProperties.getProperty("rcs.dbport");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "dbPort = " + dbPort);
        // DB Home
        db2Home = readWindowsPathFromDirectorPropertyFile("rcs.DbmsDatabaseAppHome");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "db2Home = " + db2Home);
        // DB Provider
        dbProvider = dirProperties.getProperty("rcs.dbprovider");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "dbprovider = " + dbProvider);
        // Managed DB
        managedDB2 = Boolean.parseBoolean(dirProperties.getProperty("rcs.ManagedDB2"));
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "managedDB2 = " + managedDB2);
    }
    
    
    /*
     * Adds the tpc user and db2 users to the tpc group
    */
    public void addUserGroup() {
        // Ensures the group exists, then adds the current user and the database user to it with
        // each OS's own tools. On Windows and other Unix hosts only a failure for the database
        // user stops the install; on AIX one chgroup call names both users and any failure stops
        // it. All stops use code 6.
        final String METHOD_NAME = "addUserGroup";
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Adding user group...");
        // Create TPCAdmin Group.
        createGroup();
        // Checked after the group exists but before any user is added; a rejected name exits with
        // code 7.
        if ((dbUser.contains(";")) || (dbUser.contains("&")) || (dbUser.contains("|"))) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "dbUser" + dbUser + " contains invalid characters: ';' or '&' or '|'");
            exitInstall(INSTALLATION_FAILED_INVALID_CHARACTERS_IN_PROPERTY);
        }
        if (OS_Name.contains("Win")) {
            // Add current user to TPC Admin group.
            String User = System.getProperty("user.name");
            ShellCommand shellCommand = new ShellCommand(new String[] {"net", "localgroup", TPCGroupName, User, "/add"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            // A failure to add the current user is only logged and the install goes on.
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Adding user to the " + TPCGroupName + " group failed.");
            }
            // Add DB2 user to TPC Admin Group.
            shellCommand = new ShellCommand(new String[] {"net", "localgroup", TPCGroupName, dbUser, "/add"}, logger.getName());
            shellCommandResult = shellCommand.execute();
            // Return code 2 is accepted along with 0; any other value stops the install.
            if ((shellCommandResult.Return_Code != 0) && (shellCommandResult.Return_Code != 2)) {
                DisplayMessage.main(new String[] {"FAILED_CREATING_GROUP"});
                exitInstall(INSTALLATION_FAILED_CREATING_GROUP);
            }
        } else if (OS_Name.contains("AIX")) {
            String User = System.getProperty("user.name");
            // A single chgroup call sets the group's users attribute to the database user and the
            // current user together.
            ShellCommand shellCommand = new ShellCommand(new String[] {"chgroup", "users=" + dbUser + "," + User , TPCGroupName}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                SCDisplayMessage.executeWithLogging(new String[] {"FAILED_CREATING_GROUP"});
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Failure while adding " + dbUser + " and " + User + " to the " + TPCGroupName + " group.");
                exitInstall(INSTALLATION_FAILED_CREATING_GROUP);
            }
        } else {
            // Check if DB2 user is part of TPC Admin group
            ShellCommand shellCommand = new ShellCommand(new String[] {"id", "-nG", dbUser}, logger.getName());
            // These id -nG checks only log existing membership; the usermod calls below run
            // whether or not either user is already a member.
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.OutputStream.contains(TPCGroupName)) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "DB2 user " + dbUser + " is already part of the " + TPCGroupName + " group.");
            }
            
            // Check if Admin User is part of TPC Admin group.
            shellCommand = new ShellCommand(new String[] {"id", "-nu"}, logger.getName());
            shellCommandResult = shellCommand.execute();
            // ShellCommand has already stripped the trailing newline from the output of "id -nu".
            String adminUser = shellCommandResult.OutputStream;
            shellCommand = new ShellCommand(new String[] {"id", "-nG", adminUser}, logger.getName());
            shellCommandResult = shellCommand.execute();
            if (shellCommandResult.OutputStream.contains(TPCGroupName)) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Admin user " + adminUser + " is already part of the " + TPCGroupName + " group.");
            }
            
            // Add users to the TPC Admin group; CSDA uses "usermod -A".
            if (isCSDA) {
                // Add Admin User.
                shellCommand = new ShellCommand(new String[] {"usermod", "-A", TPCGroupName, adminUser}, logger.getName());
                // CSDA hosts use the usermod -A form; other hosts use -a -G, which appends the
                // group to the user's supplementary groups without dropping the others.
                shellCommandResult = shellCommand.execute();
            } else {
                // Add Admin User.
                shellCommand = new ShellCommand(new String[] {"usermod", "-a", "-G", TPCGroupName, adminUser}, logger.getName());
                shellCommandResult = shellCommand.execute();
            }
            
            // Adding DB2 User to Admin TPC Group.
            if (isCSDA) {
                // Add DB2 User.
                shellCommand = new ShellCommand(new String[] {"usermod", "-A", TPCGroupName, dbUser}, logger.getName());
                shellCommandResult = shellCommand.execute();
            } else {
                // Add DB2 User.
                shellCommand = new ShellCommand(new String[] {"usermod", "-a", "-G", TPCGroupName, dbUser}, logger.getName());
                shellCommandResult = shellCommand.execute();
            }
            // shellCommandResult is reassigned by each call, so the code tested here is the one
            // from adding the database user.
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Failed to add DB2 user " + dbUser + " to " + TPCGroupName + " group.");
                SCDisplayMessage.executeWithLogging(new String[] {"FAILED_CREATING_GROUP"});
                exitInstall(INSTALLATION_FAILED_CREATING_GROUP);
            }
        }
    }
    
    
    /*
     * Adds the tpc group
    */
    public void createGroup() {
        // On Windows it queries the group and creates it only when the query fails. On AIX and
        // other Unix hosts it always tries to create the group and accepts one extra exit code
        // alongside 0, 17 for mkgroup and 9 for groupadd. Any other result shows
        // FAILED_CREATING_GROUP and exits with code 6.
        final String METHOD_NAME = "createGroup";
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Creating " + TPCGroupName + " group...");
        
        if (OS_Name.contains("Win")) {
            ShellCommand shellCommand = new ShellCommand(new String[] {"net","localgroup", TPCGroupName}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "The " + TPCGroupName + " group did not exist.");
                shellCommand = new ShellCommand(new String[] {"net","localgroup", TPCGroupName, "/add"}, logger.getName());
                shellCommandResult = shellCommand.execute();
                if (shellCommandResult.Return_Code != 0) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Creating the " + TPCGroupName + " group failed.");
                    SCDisplayMessage.executeWithLogging(new String[] {"FAILED_CREATING_GROUP"});
                    exitInstall(INSTALLATION_FAILED_CREATING_GROUP);
                }
            } else {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "The " + TPCGroupName + " group already exists.");
            }
        } else if (OS_Name.contains("AIX")) {
            ShellCommand shellCommand = new ShellCommand(new String[] {"mkgroup", TPCGroupName}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if ((shellCommandResult.Return_Code != 0) && (shellCommandResult.Return_Code != 17)) {
                // Exit with error, group cannot be created.
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Making " + TPCGroupName + " group failed.");
                SCDisplayMessage.executeWithLogging(new String[] {"FAILED_CREATING_GROUP"});
                exitInstall(INSTALLATION_FAILED_CREATING_GROUP);
            }
        } else {
            ShellCommand shellCommand = new ShellCommand(new String[] {"groupadd", TPCGroupName}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if ((shellCommandResult.Return_Code != 0) && (shellCommandResult.Return_Code != 9)) {
                 // Exit with error, group cannot be created.
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Adding " + TPCGroupName + " group failed.");
                SCDisplayMessage.executeWithLogging(new String[] {"FAILED_CREATING_GROUP"});
                exitInstall(INSTALLATION_FAILED_CREATING_GROUP);
            }
        }
    }
    
    
    /*
     * Checks that Director is installed and that its version is at least 6.3.
    */
    public void checkDirector() {
        // Confirms the management server is installed with an OS-specific query (registry, lslpp
        // or rpm), then reads its version from version.srv under dirHome. A failed query, a
        // missing or unreadable version.srv, or a version below the minimum each end the install
        // with its own code.
        final String METHOD_NAME = "checkDirector";
        // Get Director registry key if Windows operating system.
        if (OS_Name.contains("Win")) {
            ShellCommand shellCommand = new ShellCommand(new String[] {"REG", "QUERY", "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\IBM Director Server\\CurrentVersion", "/f", "Version"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code > 0) {
                exitInstall(INSTALLATION_FAILED_DIRECTOR_REGISTRY_VERSION_NOT_FOUND);
            }
        } else if (OS_Name.contains("AIX")) {
            ShellCommand shellCommand = new ShellCommand(new String[] {"lslpp", "-l", "DirectorServer"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                exitInstall(INSTALLATION_FAILED_DIRECTOR_NOT_INSTALLED);
            }
        } else {
            ShellCommand shellCommand = new ShellCommand(new String[] {"rpm", "-qa", "ISDServer"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code > 0) {
                exitInstall(INSTALLATION_FAILED_DIRECTOR_NOT_INSTALLED);
            }
        }
        
        // Read version.srv
        File versionSrv = new File(dirHome + System.getProperty("file.separator") + "version.srv");
        if (versionSrv.exists()) {
            Properties versionSrvProperties = new Properties();
            
            try (FileInputStream in = new FileInputStream(versionSrv)) {
                versionSrvProperties.load(in);
            } catch (IOException ioe) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while reading Director version.srv file.", ioe);
                exitInstall(INSTALLATION_FAILED_READING_FILE);
            }
            directorVersion = versionSrvProperties.getProperty("version");
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Director Version = " + directorVersion);
            // Compared as strings: the install stops only when the version sorts below both 6.3
            // and 6.3.0. Since 6.3 sorts below 6.3.0 this equals sorting below 6.3, so 6.2.1 fails
            // while 6.3 and 7.1 pass.
            if ((directorVersion.compareTo(validVersion1) < 0) && (directorVersion.compareTo(validVersion2) < 0)) {
                exitInstall(INSTALLATION_FAILED_INVALID_DIRECTOR_VERSION);
            }
        } else {
            exitInstall(INSTALLATION_FAILED_DIRECTOR_VERSION_FILE_NOT_FOUND);
        }
    }
    
    
    /*
     * This method checks whether DB2 9.7 is installed on the system.
    */
    public void checkDB2() {
        // The provider must contain DB2Provider, otherwise code 8. Unless the database is managed,
        // non-Windows hosts must report version 9.7 and list a db2ese product identifier; on
        // Windows the registry query runs and its Version and Release markers are only logged.
        final String METHOD_NAME = "checkDB2";
        // Verify that the database provider is set to DB2.
        if (!dbProvider.contains("DB2Provider")) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Invalid Database configuration found.");
            exitInstall(INSTALLATION_FAILED_INVALID_DATABASE_TYPE);
        }
        
        if (managedDB2) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Using Managed DB2, version always ok.");
        } else {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Not using Managed DB2, need to check version.");
            if (OS_Name.contains("Win")) {
                ShellCommand shellCommand = new ShellCommand(new String[] {"REG", "QUERY", "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\DB2\\DB2 Enterprise Server Edition\\CurrentVersion"}, logger.getName());
                ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
                if (shellCommandResult.OutputStream.contains("Version")) {
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Checking For Version=9");
                }
                if (shellCommandResult.OutputStream.contains("Release")) {
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Checking for Release=7");
                }
            } else {
                // db2profile is sourced in the same shell so db2licm runs with the settings it
                // exports; the whole output must equal the DB2_9_7 constant 9.7, otherwise code 9.
                ShellCommand shellCommand = new ShellCommand(new String[] {"/bin/sh", "-c", ". " + db2Home + System.getProperty("file.separator") + "db2profile" + " && db2licm -v"}, logger.getName());
                ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
                DB2Version = shellCommandResult.OutputStream;
                // DB2 Version
                if (!DB2Version.equals(DB2_9_7)) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Not running DB2 version 9.7");
                    exitInstall(INSTALLATION_FAILED_INVALID_DB2_VERSION);
                }
                // DB2 Edition
                shellCommand = new ShellCommand(new String[] {"/bin/sh", "-c", ". " + db2Home + System.getProperty("file.separator") + "db2profile" + " && db2licm -l"}, logger.getName());
                shellCommandResult = shellCommand.execute();
                Scanner Licence_Info = new Scanner(shellCommandResult.OutputStream);
                // Any line containing both Product identifier and db2ese sets isDB2ESE; with no
                // such line the install ends with the database-type code 8.
                while (Licence_Info.hasNextLine()) {
                    String st = Licence_Info.nextLine();
                    if ((st.contains("Product identifier")) && (st.contains("db2ese"))) {
                        isDB2ESE = true;
                        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "DB2 Enterprise Server Edition found.");
                    }
                }
                
                if (!isDB2ESE) {
                    exitInstall(INSTALLATION_FAILED_INVALID_DATABASE_TYPE);
                }
            }
        }
    }
    
    
    /*
     * This method creates response file for installation on silent mode
    */
    private void createETPCISSFile(String dbUser,String dbPassword,String dbPort,String localhost) {
        // Writes the silent-setup response file setupISPC.iss, one -V or -P option per line:
        // group, install location, database user and port, fixed device-server and SNMP settings,
        // and the encrypted password last. The FileWriter truncates any earlier file. A write or
        // encryption failure ends the install, and a final existence check covers the file not
        // appearing.
        final String METHOD_NAME = "createETPCISSFile";
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Creating setupISPC.iss file...");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "dbUser = " + dbUser);
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "dbPort = " + dbPort);
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "localhost = " + localhost);

        try {
            // The relative name resolves against user.dir, so installTPC finds the file as
            // Current_Directory/setupISPC.iss.
            PrintWriter pw = new PrintWriter(new FileWriter("setupISPC.iss") ,false);
            pw.println("-V varTPCSUGrp=" + TPCGroupName);
            if (OS_Name.contains("Win")) {
                pw.println("-P installLocation=\"C:\\Program Files\\IBM\\TPC\"");
            } else {
                pw.println("-P installLocation=/opt/IBM/TPC/");
            }
            pw.println("-V varDBAdmUsr=" + dbUser);
            // These port and memory-check settings are written unchanged on every install; none
            // comes from the host.
            pw.println("-V varDevSrvPort=9550");
            pw.println("-V varSNMPTrapPort=49153");
            pw.println("-V varDevSrvName=" + localhost);
            pw.println("-V varCheckMemorySize=false");
            pw.println("-V varDBPort=" + dbPort);
            pw.println("-V varNeverListenOnSnmpTrapPort=true");
            String encDBPwd = "INVALID";
            try {
                // Each '=' in the encrypted password is written as "&#61;" in the response file.
                // If encryption fails, the install exits before the "INVALID" placeholder can be
                // written.
                encDBPwd = SRMCrypto.encrypt(dbPassword).replaceAll("=", "&#61;");
            } catch (Exception e) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while encrypting password.", e);
                exitInstall(INSTALLATION_FAILED_ENCRYPTING_PASSWORD);
            }
            pw.println("-V varDBAdmPW=" + encDBPwd);
            pw.close();
        } catch (IOException ioe) {
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while creating setupISPC.iss file.", ioe);
            exitInstall(INSTALLATION_FAILED_CREATING_ISS);
        }
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Created setupISPC.iss file.");
        // Covers the case where no exception occurred yet the file is absent; that ends with code
        // 11, the same as a write failure.
        File SetupFile = new File("setupISPC.iss");
        if (SetupFile.exists()) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Successfully created setupISPC.iss");
        } else {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Failed Creating setupISPC.iss File.");
            SCDisplayMessage.executeWithLogging(new String[] {"FAILED_CREATING_ISS"});
            exitInstall(INSTALLATION_FAILED_CREATING_ISS);
        }
    }
    
    
    /*
     * This method checks the available memory on the system
    */
    private void checkMemory() {
        // Reads total and free memory with an OS-specific command, all reporting kilobytes, and
        // requires at least 3014656 total and 819200 free. On Linux-style hosts free memory is
        // MemFree plus Buffers plus Cached; on Windows and AIX Buffers and Cached stay 0. A value
        // the parser cannot find stays "0" and fails its check with code 12.
        final String METHOD_NAME = "checkMemory";
        String totalVisibleMemory = "0";
        String freePhysicalMemory = "0";
        String Buffers = "0";
        String Cached = "0";
        // Get total memory and free memory.
        if (OS_Name.contains("Win")) {
            ShellCommand shellCommand = new ShellCommand(new String[] { "wmic", "path", "Win32_OperatingSystem", "get", TOTAL_VISIBLE_MEMORY_SIZE }, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            // wmic prints the header word and then the value, so the first token that is not the
            // header is taken.
            Scanner Output_Scan = new Scanner(shellCommandResult.OutputStream);
            // Get Total Visible Memory Size.
            while (Output_Scan.hasNext()) {
                String st = Output_Scan.next();
                if (!st.equals(TOTAL_VISIBLE_MEMORY_SIZE)) {
                    totalVisibleMemory = st;
                    break;
                }
            }
            // Get Free Physical Memory.
            shellCommand = new ShellCommand(new String[] { "wmic", "path", "Win32_OperatingSystem", "get", FREE_PHYSICAL_MEMORY }, logger.getName());
            shellCommandResult = shellCommand.execute();
            Output_Scan = new Scanner(shellCommandResult.OutputStream);
            while (Output_Scan.hasNext()) {
                String st = Output_Scan.next();
                if (!st.equals(FREE_PHYSICAL_MEMORY)) {
                    freePhysicalMemory = st;
                    break;
                }
            }
        } else if (OS_Name.contains("AIX")) {
            // Get total memory
            ShellCommand shellCommand = new ShellCommand(new String[] {"svmon", "-G", "-O", "unit=KB"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            Scanner memory = new Scanner(shellCommandResult.OutputStream);
            while (memory.hasNextLine()) {
                String st = memory.nextLine();
                // Only the line starting with memory is parsed: its second token is taken as the
                // total and its seventh as free memory, skipping the four between; a shorter line
                // logs a warning and keeps the defaults.
                if (st.matches("^memory.*")) {
                    Scanner line = new Scanner(st);
                    if (line.hasNext()) {
                    // Throw out memory
                    line.next();
                    if (line.hasNext()) {
                        // Get total memory
                        totalVisibleMemory = line.next();
                        if (line.hasNext()) {
                            // Throw out inuse
                            line.next();
                            if (line.hasNext()) {
                                line.next();
                                if (line.hasNext()) {
                                    line.next();
                                    if (line.hasNext()) {
                                        line.next();
                                        if (line.hasNext()) {
                                            freePhysicalMemory = line.next();
                                            break;
                                        } else {
                                            logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of svmon output.");
                                        }
                                    } else {
                                        logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of svmon output.");
                                    }
                                } else {
                                    logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of svmon output.");
                                }
                            } else {
                                logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of svmon output.");
                            }
                        } else {
                            logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of svmon output.");
                        }
                    } else {
                        logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of svmon output.");
                    }
                    }
                }
            }
        } else {
            ShellCommand shellCommand = new ShellCommand(new String[] {"cat", "/proc/meminfo"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            // /proc/meminfo prints each key as its own token followed by the number and kB, so the
            // token after a matched key is its value; MemFree: 512000 kB gives 512000.
            Scanner Output_Scan = new Scanner(shellCommandResult.OutputStream);
            // Get Total Visible Memory Size, Free Physical Memory, Buffers, and Cached.
            while (Output_Scan.hasNext()) {
                String st = Output_Scan.next();
                if (st.equals(MEM_TOTAL)) {
                    if (Output_Scan.hasNext()) {
                        totalVisibleMemory = Output_Scan.next();
                    } else {
                        logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of /proc/meminfo output.");
                    }
                } else if (st.equals(MEM_FREE)) {
                    if (Output_Scan.hasNext()) {
                        freePhysicalMemory = Output_Scan.next();
                    } else {
                        logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of /proc/meminfo output.");
                    }
                } else if (st.equals(MEM_BUFFERS)) {
                    if (Output_Scan.hasNext()) {
                        Buffers = Output_Scan.next();
                    } else {
                        logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of /proc/meminfo output.");
                    }
                } else if (st.equals(MEM_CACHED)) {
                    if (Output_Scan.hasNext()) {
                        Cached = Output_Scan.next();
                    } else {
                        logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Unexpected format of /proc/meminfo output.");
                    }
                }
            }
        }
        // On Linux, MemFree 400000 plus Buffers 100000 plus Cached 400000 gives 900000, which
        // passes the 819200 free check although MemFree alone would fail.
        long totalVisibleMemoryBytes = Long.parseLong(totalVisibleMemory);
        long freePhysicalMemoryBytes = Long.parseLong(freePhysicalMemory) + Long.parseLong(Buffers) + Long.parseLong(Cached);
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Total Available Memory = " + totalVisibleMemoryBytes);
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Free Memory = " + freePhysicalMemoryBytes);
        // Both thresholds are in the same kilobyte units as the readings they are compared with.
        long requiredVisibleMemory = Long.parseLong("3014656");
        long requiredFreeMemory = Long.parseLong("819200");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required Total Available Memory = " + requiredVisibleMemory);
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required Free Memory = " + requiredFreeMemory);
        if (totalVisibleMemoryBytes >= requiredVisibleMemory) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Total available memory check passed.");
        } else {
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Total available memory check failed.");
            SCDisplayMessage.executeWithLogging(new String[] {"NOT_ENOUGH_MEMORY"});
            exitInstall(INSTALLATION_FAILED_NOT_ENOUGH_MEMORY);
        }
        if (freePhysicalMemoryBytes >= requiredFreeMemory) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Free memory check passed.");
        } else {
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Free memory check failed.");
            SCDisplayMessage.executeWithLogging(new String[] {"NOT_ENOUGH_FREE_MEMORY"});
            exitInstall(INSTALLATION_FAILED_NOT_ENOUGH_MEMORY);
        }
    }
    
    
/*
 * Checks that enough free disk space is available for the install.
*/
    private void checkDiskSpace() {
        // On AIX, /opt, /tmp, /home, /etc and the current directory are each checked with df -k
        // against their own required values. On Windows the free space of dirHome's drive comes
        // from wmic; on other Unix hosts it is stat's free-block count times the block size. Both
        // are compared with 5529770394 bytes. Any shortfall shows a message and exits with code
        // 13.
        final String METHOD_NAME = "checkDiskSpace";
        long Available_Opt_Space_Bytes = 0;
        // The Display strings are only text inserted into the AIX failure message; the comparisons
        // use the Required values.
        String Opt_Space_Display = "2.60";
        long Required_Opt_Space_Bytes = Long.parseLong("2726298");
        long Available_Tmp_Space_Bytes = 0;
        String Tmp_Space_Display = "2.15";
        long Required_Tmp_Space_Bytes = Long.parseLong("2254439");
        long Available_Home_Space_Bytes = 0;
        String Home_Space_Display = "400";
        long Required_Home_Space_Bytes = Long.parseLong("409600");
        long Available_Etc_Space_Bytes = 0;
        String Etc_Space_Display = "10";
        long Required_Etc_Space_Bytes = Long.parseLong("10");
        long Available_Temp_Space_Bytes = 0;
        long Required_Temp_Space_bytes = Long.parseLong("262144");
        long totalFreeSpace = 0;
        // Get free disk space.
        if (OS_Name.contains("Win")) {
            // Get current drive.
            String ActiveDrive = dirHome.substring(0, 2);
            // The first two characters of dirHome name the drive, so C:\Program Files\... gives
            // C:, which is the form the deviceid filter is given.
            ShellCommand shellCommand = new ShellCommand(new String[] { "wmic", "path", "win32_logicaldisk", "where", "deviceid=\"" + ActiveDrive + "\"" , "get", "FreeSpace" }, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            // Every token except the header is parsed into totalFreeSpace, so the last one wins;
            // with one matching drive there is a single value.
            Scanner Output_Scan = new Scanner(shellCommandResult.OutputStream);
            // Get Active Drive Free Space.
            while (Output_Scan.hasNext()) {
                String st = Output_Scan.next();
                if (!st.equals(FREESPACE)) {
                    totalFreeSpace = Long.parseLong(st);
                }
            }
        } else if (OS_Name.contains("AIX")) {
            // Check opt.
            ShellCommand shellCommand_opt = new ShellCommand(new String[] { "df", "-k", "/opt"} , logger.getName());
            ShellCommand.ProcessResult shellCommand_optResult = shellCommand_opt.execute();
            Scanner opt_Output_Scan = new Scanner(shellCommand_optResult.OutputStream);
            // Get /opt Free Space.
            while (opt_Output_Scan.hasNextLine()) {
                // The third whitespace-separated field of the first line containing opt is taken;
                // with -k df reports 1024-byte units, so the required values for AIX are in those
                // units too.
                String module = opt_Output_Scan.nextLine();
                if (module.contains("opt")) {
                    Scanner line = new Scanner(module);
                    if (line.hasNext()) {
                        line.next();
                        if (line.hasNext()) {
                            line.next();
                            if (line.hasNext()) {
                                Available_Opt_Space_Bytes = Long.parseLong(line.next());
                                break;
                            }
                        }
                    }
                }
            }
            // Check tmp.
            ShellCommand shellCommand_tmp = new ShellCommand(new String[] { "df", "-k", "/tmp"} , logger.getName());
            ShellCommand.ProcessResult shellCommand_tmpResult = shellCommand_tmp.execute();
            Scanner tmp_Output_Scan = new Scanner(shellCommand_tmpResult.OutputStream);
            // Get /tmp Free Space.
            while (tmp_Output_Scan.hasNextLine()) {
                String module = tmp_Output_Scan.nextLine();
                if (module.contains("tmp")) {
                    Scanner line = new Scanner(module);
                    if (line.hasNext()) {
                        line.next();
                        if (line.hasNext()) {
                            line.next();
                            if (line.hasNext()) {
                                Available_Tmp_Space_Bytes = Long.parseLong(line.next());
                                break;
                            }
                        }
                    }
                }
            }
            // Check home.
            ShellCommand shellCommand_home = new ShellCommand(new String[] { "df", "-k", "/home"} , logger.getName());
            ShellCommand.ProcessResult shellCommand_homeResult = shellCommand_home.execute();
            Scanner home_Output_Scan = new Scanner(shellCommand_homeResult.OutputStream);
            // Get /home Free Space.
            while (home_Output_Scan.hasNextLine()) {
                String module = home_Output_Scan.nextLine();
                if (module.contains("home")) {
                    Scanner line = new Scanner(module);
                    if (line.hasNext()) {
                        line.next();
                        if (line.hasNext()) {
                            line.next();
                            if (line.hasNext()) {
                                Available_Home_Space_Bytes = Long.parseLong(line.next());
                                break;
                            }
                        }
                    }
                }
            }
            // Check etc.
            ShellCommand shellCommand_etc = new ShellCommand(new String[] { "df", "-k", "/etc"} , logger.getName());
            ShellCommand.ProcessResult shellCommand_etcResult = shellCommand_etc.execute();
            Scanner etc_Output_Scan = new Scanner(shellCommand_etcResult.OutputStream);
            // Get /etc Free Space.
            while (etc_Output_Scan.hasNextLine()) {
                String module = etc_Output_Scan.nextLine();
                // For /etc and the current directory the line is matched on dev rather than on the
                // path name.
                if (module.contains("dev")) {
                    Scanner line = new Scanner(module);
                    if (line.hasNext()) {
                        line.next();
                        if (line.hasNext()) {
                            line.next();
                            if (line.hasNext()) {
                                Available_Etc_Space_Bytes = Long.parseLong(line.next());
                                break;
                            }
                        }
                    }
                }
            }
            // Check temporary space.
            ShellCommand shellCommand_temp = new ShellCommand(new String[] { "df", "-k", "."} , logger.getName());
            ShellCommand.ProcessResult shellCommand_tempResult = shellCommand_temp.execute();
            Scanner temp_Output_Scan = new Scanner(shellCommand_tempResult.OutputStream);
            // Get Temporary Free Space.
            while (temp_Output_Scan.hasNextLine()) {
                String module = temp_Output_Scan.nextLine();
                if (module.contains("dev")) {
                    Scanner line = new Scanner(module);
                    if (line.hasNext()) {
                        line.next();
                        if (line.hasNext()) {
                            line.next();
                            if (line.hasNext()) {
                                Available_Temp_Space_Bytes = Long.parseLong(line.next());
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Get Free Blocks
            ShellCommand shellCommand = new ShellCommand(new String[] { "stat", "-f", "-c", "%a", dirHome} , logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            // The trailing newline is removed before parsing. With %a giving free blocks and %s a
            // block size, 1500000 blocks of 4096 bytes give 6144000000, above the 5529770394
            // required.
            long freeBlocks = Long.parseLong(shellCommandResult.OutputStream.replace("\n", ""));
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Free Blocks = " + freeBlocks);
            // Get block size
            shellCommand = new ShellCommand(new String[] { "stat", "-f", "-c", "%s", dirHome} , logger.getName());
            shellCommandResult = shellCommand.execute();
            long blockSize = Long.parseLong(shellCommandResult.OutputStream.replace("\n", ""));
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Blocksize = " + blockSize);
            // Compute free space.
            long totalFreeBytes = freeBlocks * blockSize;
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Free Space = " + totalFreeBytes);
            totalFreeSpace = totalFreeBytes;
        }
        // AIX needs all five areas to pass; the failure message shows the fixed display strings,
        // not the measured values.
        if (OS_Name.contains("AIX")) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Available /opt free space = " + Available_Opt_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required /opt free space = " + Required_Opt_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Available /tmp free space = " + Available_Tmp_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required /tmp free space = " + Required_Tmp_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Available /home free space = " + Available_Home_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required /home free space = " + Required_Home_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Available /etc free space = " + Available_Etc_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required /etc free space = " + Required_Etc_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Available temporary free space = " + Available_Temp_Space_Bytes);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required temporary free space = " + Required_Temp_Space_bytes);
            if ((Available_Opt_Space_Bytes >= Required_Opt_Space_Bytes) && (Available_Tmp_Space_Bytes >= Required_Tmp_Space_Bytes) && (Available_Home_Space_Bytes >= Required_Home_Space_Bytes) && (Available_Etc_Space_Bytes >= Required_Etc_Space_Bytes) && (Available_Temp_Space_Bytes >= Required_Temp_Space_bytes)) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Disk Space Check Passed.");
            } else {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Disk Space Check Failed.");
                SCDisplayMessage.executeWithLogging(new String[] {"NOT_ENOUGH_DISKSPACE_AIX", Opt_Space_Display, Tmp_Space_Display, Home_Space_Display, Etc_Space_Display});
                exitInstall(INSTALLATION_FAILED_NOT_ENOUGH_DISK_SPACE);
            }
        } else {
            // Windows and other Unix hosts share this single threshold.
            long Required_Space_Bytes = Long.parseLong("5529770394");
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Available free space = " + totalFreeSpace);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Required free space = " + Required_Space_Bytes);
            if (totalFreeSpace >= Required_Space_Bytes) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Disk Space Check Passed.");
            } else {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Disk Space Check Failed.");
                SCDisplayMessage.executeWithLogging(new String[] {"NOT_ENOUGH_DISKSPACE"});
                exitInstall(INSTALLATION_FAILED_NOT_ENOUGH_DISK_SPACE);
            }
        }
    }
    
    
    /*
     * Runs the License Agreement Process and checks whether the license was accepted.
    */
    private void displayLicense() {
        // Runs the license tool in-process with a temporary security manager that turns its
        // System.exit into a SecurityException, so the installer keeps running after the tool
        // finishes. Silent mode first shows INSTALL_AGREED and passes -t 5; interactive mode uses
        // the text-only flow. Acceptance is then read from status.dat; any Status other than 9
        // ends the install with code 14.
        final String METHOD_NAME = "displayLicense";
        String LicenseFileDir = dirHome + System.getProperty("file.separator") + "license" + System.getProperty("file.separator") + "StorageControl";
        
        // The current manager, possibly null, is kept so it can be put back once the tool returns
        // or tries to exit.
        SecurityManager securityManager = System.getSecurityManager();
        System.setSecurityManager(new SCSecurityManager());
        try {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Launching License Agreement Process...");
            new LAP();
            if (silentInstall) {
                SCDisplayMessage.executeWithLogging(new String[] {"INSTALL_AGREED"});
                LAP.main(new String[] { "-l", "agreement", "-s", LicenseFileDir, "-t", "5" });
            } else {
                LAP.main(new String[] { "-l", "agreement", "-s", LicenseFileDir, "-text_only" });
            }
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "License Agreement Process finished.");
        } catch (java.lang.SecurityException e) {
            // The expected path when the tool calls System.exit; its result is read from the
            // status file, not from an exit code.
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Caught System.exit from License Agreement Process.", e);
        }
        // Restored before any later exitInstall call, so the installer's own System.exit is not
        // turned into a SecurityException by SCSecurityManager.
        System.setSecurityManager(securityManager);
        
        // The tool writes its result to license/status.dat under the directory passed with -s; a
        // missing file ends the install with code 1.
        File LicenseAgreementStatusFile = new File(LicenseFileDir + System.getProperty("file.separator") + "license" + System.getProperty("file.separator") + "status.dat");
        Properties Status = new Properties();
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "LicenseAgreementStatusFile = " + LicenseAgreementStatusFile.getAbsolutePath());
        try {
            Status.load(new FileInputStream(LicenseAgreementStatusFile));
        } catch (IOException ioe) {
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while reading License Agreement Status file.", ioe);
            exitInstall(INSTALLATION_FAILED_READING_FILE);
        }
        String LicenseAgreementStatus = Status.getProperty("Status");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "LicenseAgreementStatus = " + LicenseAgreementStatus);
        if (LicenseAgreementStatus.equals(LICENSE_AGREEMENT_ACCEPT)) {//Accept
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "License Agreement accepted by the user.");
        } else {//Decline
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "License Agreement declined by the user.");
            exitInstall(INSTALLATION_FAILED_LICENSE_DECLINED);
        }
    }
    
    
    /*
     * Extracts the eTPC bundle into the TPC directory under the current directory.
    */
    private void extractTPC() {
        // Unpacks the eTPC bundle named from New_ETPC_Version into a TPC directory under user.dir.
        // An existing directory is removed only in silent mode with -r, or interactively when the
        // user answers exactly y; silent mode without -r stops with code 15, and an interactive
        // refusal leaves the old contents in place. A non-zero extraction result ends the install
        // with code 17.
        final String METHOD_NAME = "extractTPC";
        SCDisplayMessage.executeWithLogging(new String[] {"EXTRACTING_ISDSC"});
        
        File TPCExtractionDirectory = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "TPC");
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "TPCExtractionDirectory = " + TPCExtractionDirectory.getAbsolutePath());
        // If the extraction directory exists,
        if (TPCExtractionDirectory.exists()) {
            if (silentInstall) {
                if (!forceRemoveTPCExtractionDirectory) {
                    SCDisplayMessage.executeWithLogging(new String[] {"TPC_DIR_EXISTS_NO_FORCE_FLAG"});
                    exitInstall(INSTALLATION_FAILED_TPC_DIR_EXISTS_NO_FORCE_FLAG);
                }
                // delete's result is not checked here; the exists test below decides whether the
                // directory is made again.
                delete(TPCExtractionDirectory);
            } else {
                // Ask user if they want to delete the extraction directory.
                SCDisplayMessage.executeWithLogging(new String[] {"REMOVE_TPC_EXTRACTION_DIR"});
                //Create a new line reader.
                InputStreamReader userInput = new InputStreamReader(System.in);
                BufferedReader newLine = new BufferedReader(userInput);
                String Response = "n";
                try {
                    // readLine returns null at end of input, which is not equal to y and keeps the
                    // directory.
                    Response = newLine.readLine();
                } catch (IOException ioe) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while reading user input.", ioe);
                    exitInstall(INSTALLATION_FAILED_READING_USER_INPUT);
                }
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "User responded: '" + Response + "'");
                if (USER_RESPONSE_YES.equals(Response)) {
                    // User wants to delete the extraction directory.
                    delete(TPCExtractionDirectory);
                }
            }
        }
        
        // Reached whether or not the old directory was removed; when it remains, extraction writes
        // over its contents.
        if (!TPCExtractionDirectory.exists()) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Creating TPC Extraction Directory: " + TPCExtractionDirectory.getAbsolutePath());
            TPCExtractionDirectory.mkdir();
        }
        
        ShellCommand shellCommand = null;
        if (OS_Name.contains("Win")) {
            // cmd /c runs cd and then the self-extracting executable with -o, joined by && so the
            // executable runs only if the cd succeeded.
            shellCommand = new ShellCommand(new String[] {"cmd", "/c", "cd", TPCExtractionDirectory.getAbsolutePath(), "&&", Current_Directory + System.getProperty("file.separator") + "TPC_" + New_ETPC_Version + "_EE_windows.exe", "-o"}, logger.getName());
        } else if (OS_Name.contains("AIX")) {
            // With TPCVersion 5.2 the archive is Current_Directory/TPC_5.2_EE_aix.tar, unpacked
            // inside the extraction directory because the cd runs first in the same shell.
            shellCommand = new ShellCommand(new String[] {"/bin/sh", "-c", "cd " + TPCExtractionDirectory.getAbsolutePath() + " && " + "tar xf " + Current_Directory + System.getProperty("file.separator") + "TPC_" + New_ETPC_Version + "_EE_aix.tar"}, logger.getName());
        } else {
            shellCommand = new ShellCommand(new String[] {"/bin/sh", "-c", "cd " + TPCExtractionDirectory.getAbsolutePath() + " && " + "tar xf " + Current_Directory + System.getProperty("file.separator") + "TPC_" + New_ETPC_Version + "_EE_linux_ix86.tar"}, logger.getName());
        }
        ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
        if (shellCommandResult.Return_Code != 0) {
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Extracting TPC bundle failed.");
            SCDisplayMessage.executeWithLogging(new String[] {"FAILED_EXTRACTING_ISDSC"});
            exitInstall(INSTALLATION_FAILED_EXTRACTING_TPC);
        }
    }
    
    
    /*
     * Runs the eTPC silent setup with the setupISPC.iss response file.
    */
    private void installTPC() {
        // Runs setup from the extracted TPC directory with -options setupISPC.iss and -silent
        // inside the database environment: through db2cmd.exe on Windows, or after sourcing
        // db2profile on Unix, with umask 022 on AIX so files setup creates lack group and other
        // write permission. A non-zero setup result ends with code 18; otherwise getInstallStatus
        // must report 0 or the install ends with code 19.
        final String METHOD_NAME = "installTPC";
        SCDisplayMessage.executeWithLogging(new String[] {"INSTALLING_ISDSC"});
        ShellCommand shellCommand;
        if (OS_Name.contains("Win")) {
            // The whole setup command line, including its options and log path, is passed to
            // db2cmd.exe from db2Home\bin as a single string.
            shellCommand = new ShellCommand(new String[] { db2Home + "\\bin\\db2cmd.exe", "/w", "/i", "/c",
                    Current_Directory + System.getProperty("file.separator") + "TPC" + System.getProperty("file.separator") + "setup.exe -options "
                    + Current_Directory + System.getProperty("file.separator") +"setupISPC.iss -silent -is:log C:\\WINDOWS\\eTPCInstall.log"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "TPC install failed.");
                // The message lists the setup log, this installer's log and the install log
                // directory under tpcHome.
                SCDisplayMessage.executeWithLogging(new String[] {"INSTALLATION_FAILED", tpcHome + System.getProperty("file.separator") + "TPC.log", LogFileName, tpcHome + System.getProperty("file.separator") + "log" + System.getProperty("file.separator") + "install"});
                exitInstall(INSTALLATION_FAILED_DURING_TPC_INSTALL);
            }
        } else if (OS_Name.contains("AIX")) {
            shellCommand = new ShellCommand(new String[] { "/bin/sh", "-c", ". " + db2Home + System.getProperty("file.separator") + "db2profile"
                    + " && umask 022 && " + Current_Directory + System.getProperty("file.separator") + "TPC" + System.getProperty("file.separator") + "setup.sh -options "
                    + Current_Directory + System.getProperty("file.separator") + "setupISPC.iss -silent -is:log /var/log/eTPCInstall.log"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "TPC install failed.");
                SCDisplayMessage.executeWithLogging(new String[] {"INSTALLATION_FAILED", tpcHome + System.getProperty("file.separator") + "TPC.log", LogFileName, tpcHome + System.getProperty("file.separator") + "log" + System.getProperty("file.separator") + "install"});
                exitInstall(INSTALLATION_FAILED_DURING_TPC_INSTALL);
            }
        } else {
            shellCommand = new ShellCommand(new String[] { "/bin/sh", "-c", ". " + db2Home + System.getProperty("file.separator") + "db2profile"
                    + " && " + Current_Directory + System.getProperty("file.separator") + "TPC" + System.getProperty("file.separator") + "setup.sh -options "
                    + Current_Directory + System.getProperty("file.separator") + "setupISPC.iss -silent -is:log /var/log/eTPCInstall.log"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "TPC install failed.");
                SCDisplayMessage.executeWithLogging(new String[] {"INSTALLATION_FAILED", tpcHome + System.getProperty("file.separator") + "TPC.log", LogFileName, tpcHome + System.getProperty("file.separator") + "log" + System.getProperty("file.separator") + "install"});
                exitInstall(INSTALLATION_FAILED_DURING_TPC_INSTALL);
            }
        }
        
        // A zero setup exit is not enough; the status file setup writes under tpcHome must also
        // say 0.
        if (getInstallStatus() > 0) {
            // Installation Failed!
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "TPC install indicates bad install status.");
            SCDisplayMessage.executeWithLogging(new String[] {"INSTALLATION_FAILED", tpcHome + System.getProperty("file.separator") + "TPC.log", LogFileName, tpcHome + System.getProperty("file.separator") + "log" + System.getProperty("file.separator") + "install"});
            exitInstall(INSTALLATION_FAILED_TPC_INSTALL_STATUS);
        }
    }
    
    
    /*
     * Checks if the eTPC setup installation is successful and return ('0' = Successful, '1' = False or any other value)
    */
    public int getInstallStatus() {
        // Returns 0 only when installeTPC.status under tpcHome/log/install loads and its
        // InstallStatus is exactly "0"; a missing file, a missing key or any other value returns
        // 1.
        final String METHOD_NAME = "getInstallStatus";
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME,  "Getting Install Status...");
        try {
            String installStatusFile = tpcHome + File.separator + "log" + File.separator + "install" + File.separator + "installeTPC.status";
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME,  "Install Status file = " + installStatusFile);
            File installStatus = new File(installStatusFile);
            Properties prop = new Properties();
            try (FileInputStream in = new FileInputStream(installStatus)) { prop.load(in); }
            String installedStatus = prop.getProperty("InstallStatus");
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME,  "Status = " + installedStatus);
            if ((installedStatus == null) || (!installedStatus.equals("0"))) {
                return 1;
            }
        } catch (IOException ioe) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME,  "Failed while reading installeTPC.status file.", ioe);
            return 1;
        }
        return INSTALLATION_SUCCESSFUL;
    }
    
    
    /*
     * Copies Storage Control files from the install image into dirHome and related locations.
    */
    private int copyFiles() {
        // Copies the Storage Control payload from the working directory, the unpacked image, into
        // dirHome and related locations. Every copy goes through copy, which replaces existing
        // files, and the worst result is kept with Math.max, so one failed copy gives 4 without
        // stopping the rest. Several items depend on UpdateInstall, isCSDA or on target
        // directories already existing, which lets the same code serve fresh installs, updates and
        // the CSDA layout.
        final String METHOD_NAME = "copyFiles";
        int returnCode = INSTALLATION_SUCCESSFUL;
        // lib
        File lib = new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "lib");
        // mkdirs also creates dirHome/StorageControl, which the single-level mkdir for
        // eclipse/plugins below relies on only partly, since it needs the eclipse level too.
        lib.mkdirs();
        returnCode = Math.max(returnCode, copy(new File("StorageControl" + System.getProperty("file.separator") + "lib"), lib));
        // bin
        File bin = new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "bin");
        bin.mkdirs();
        returnCode = Math.max(returnCode, copy(new File("StorageControl" + System.getProperty("file.separator") + "bin"), bin));
        // plugins
        if (!UpdateInstall) {
            File plugins = new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "eclipse" + System.getProperty("file.separator") + "plugins");
            if (!plugins.exists()) {
                plugins.mkdir();
            }
        }
        // firewall
        File sc_firewall = new File("firewall" + System.getProperty("file.separator") + "sc_firewall.xml");
        // The firewall file is copied only when both it and the target firewall directory exist,
        // so copy places it inside that directory under its own name.
        if (sc_firewall.exists()) {
            File firewallDir = new File(dirHome + System.getProperty("file.separator") + "vmi" + System.getProperty("file.separator") + "data" + System.getProperty("file.separator") + "conf" + System.getProperty("file.separator") + "appends" + System.getProperty("file.separator") + "firewall");
            if (firewallDir.exists()) {
                returnCode = Math.max(returnCode, copy(sc_firewall, firewallDir));
            }
        }
        // SCDiscoverUnlock.sh
        File postactive = new File(dirHome + System.getProperty("file.separator") + "vmi" + System.getProperty("file.separator") + "data" + System.getProperty("file.separator") + "postactive.d");
        if (postactive.exists()) {
            // ln -s -f replaces a link left by an earlier run; a failure is only logged and does
            // not change the return code, and the initSC.sh link result is not checked at all.
            ShellCommand shellCommand = new ShellCommand(new String[] { "ln", "-s", "-f", dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "SCDiscoverUnlock.sh", postactive.getAbsolutePath()}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Creating symbolic link for SCDiscoverUnlock.sh failed.");
            }
            shellCommand = new ShellCommand(new String[] { "ln", "-s", "-f", dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "initSC.sh", postactive.getAbsolutePath()}, logger.getName());
            shellCommand.execute();
        }
        // SC HA
        File HADirectory = new File(dirHome + System.getProperty("file.separator") + "ha" + System.getProperty("file.separator") + "plugins" + System.getProperty("file.separator") + "tsa");
        // When activations exists as a directory, copy places each file inside it under its own
        // name.
        if (HADirectory.exists()) {
            File HAActivations = new File(dirHome + System.getProperty("file.separator") + "ha" + System.getProperty("file.separator") + "plugins" + System.getProperty("file.separator") + "tsa" + System.getProperty("file.separator") + "activations");
            // Copy activation file and startup script to HA activations.
            File SCActivationScript = new File("ha" + System.getProperty("file.separator") + "STORAGE_CONTROL");
            returnCode = Math.max(returnCode, copy(SCActivationScript, HAActivations));
            File SCStartupScript = new File("ha" + System.getProperty("file.separator") + "SCMonitor.sh");
            returnCode = Math.max(returnCode, copy(SCStartupScript, HAActivations));
            // Clean up old HA script.
            File SCHAConfig_6 = new File(HADirectory.getAbsolutePath() + System.getProperty("file.separator") + "m.6" + System.getProperty("file.separator") + "SCHAConfig.sh");
            // The older HA scripts at m.6 and ../conf are deleted when present; the delete results
            // are not checked.
            if (SCHAConfig_6.exists()) {
                SCHAConfig_6.delete();
            }
            // Clean up old HA script configuration and services
            File SCHAConfig = new File(HADirectory.getAbsolutePath() + System.getProperty("file.separator") + ".." + System.getProperty("file.separator") + "conf" + System.getProperty("file.separator") + "SCHAServices.sh");
            if (SCHAConfig.exists()) {
                SCHAConfig.delete();
            }
        }
        // disklayout.d
        File disklayout = new File(System_Root + System.getProperty("file.separator") + "opt" + System.getProperty("file.separator") + "ibm" + System.getProperty("file.separator") + "vmi" + System.getProperty("file.separator") + "data" + System.getProperty("file.separator") + "disklayout.d");
        // System_Root begins this path, so on a Unix host it is /opt/ibm/vmi/data/disklayout.d;
        // the doubled separator that results is collapsed by File.
        if (disklayout.exists()) {
            File originalMirroringScript = new File("ha" + System.getProperty("file.separator") + "images" + System.getProperty("file.separator") + "SCHAConfigureMirror.sh");
            File newMirroringScriptLocation = new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "SCHAConfigureMirror.sh");
            returnCode = Math.max(returnCode, copy(originalMirroringScript, newMirroringScriptLocation));
            File originalDisklayout = new File("ha" + System.getProperty("file.separator") + "images" + System.getProperty("file.separator") + "sc_disklayout.cfg");
            File newDisklayoutLocation = new File(System_Root + System.getProperty("file.separator") + "opt" + System.getProperty("file.separator") + "ibm" + System.getProperty("file.separator") + "vmi" + System.getProperty("file.separator") + "data" + System.getProperty("file.separator") + "disklayout.d" + "/sc_disklayout.cfg");
            returnCode = Math.max(returnCode, copy(originalDisklayout, newDisklayoutLocation));
        }
        // keys
        File keysDir = new File(dirHome + System.getProperty("file.separator") + "keys");
        if (!keysDir.exists()) {
            keysDir.mkdir();
        }
        // The key file is copied only when absent, so an existing key is never overwritten.
        File licFile = new File(dirHome + System.getProperty("file.separator") + "keys" + System.getProperty("file.separator") + "P5765DRX_004_002_advstorage___0_000_090.lic");
        if (!licFile.exists()) {
            File originalLicenseKey = new File("P5765DRX_004_002_advstorage___0_000_090.lic");
            File newLicenseKeyLocation = new File(dirHome + System.getProperty("file.separator") + "keys" + System.getProperty("file.separator") + "P5765DRX_004_002_advstorage___0_000_090.lic");
            returnCode = Math.max(returnCode, copy(originalLicenseKey, newLicenseKeyLocation));
        }
        // etpc.javaopt
        if (!UpdateInstall) {
            File originalEtpcJavaopt = new File("etpc.javaopt");
            File newEtpcJavaoptLocation = new File(dirHome + System.getProperty("file.separator") + "lwi" + System.getProperty("file.separator") + "conf" + System.getProperty("file.separator") + "overrides" + System.getProperty("file.separator") + "etpc.javaopt");
            returnCode = Math.max(returnCode, copy(originalEtpcJavaopt, newEtpcJavaoptLocation));
        }
        // sc_advmgr.properties
        File originalScAdvmgrProperties = new File("sc_advmgr.properties");
        File newScAdvmgrPropertiesLocation = new File(dirHome + System.getProperty("file.separator") + "proddata" + System.getProperty("file.separator") + "advmgr" + System.getProperty("file.separator") + "sc_advmgr.properties");
        returnCode = Math.max(returnCode, copy(originalScAdvmgrProperties, newScAdvmgrPropertiesLocation));        
        // Latest Activator
        if (!isCSDA && UpdateInstall) {
            // This test runs before the archive copy below, so it sees whether an earlier install
            // already archived the activator: on a non-CSDA update with no archived copy yet, the
            // activator also goes into the runtime plugins directory.
            File latestActivatorLocation = new File(dirHome + System.getProperty("file.separator") + "proddata" + System.getProperty("file.separator") + "advmgr" + System.getProperty("file.separator") + "com.ibm.storagecontrol.activator.jar");
            if (!latestActivatorLocation.exists()) {
                File originalActivator = new File("com.ibm.storagecontrol.activator.jar");
                File newActivatorLocation = new File(dirHome + System.getProperty("file.separator") + "lwi" + System.getProperty("file.separator") + "runtime" + System.getProperty("file.separator") + "Activations" + System.getProperty("file.separator") + "eclipse" + System.getProperty("file.separator") + "plugins" + System.getProperty("file.separator") + "com.ibm.storagecontrol.activator.jar");
                returnCode = Math.max(returnCode, copy(originalActivator, newActivatorLocation));
            }
        }
        // Archive copy of the activator
        File originalActivator = new File("com.ibm.storagecontrol.activator.jar");
        // The archived copy under proddata/advmgr is refreshed on every run.
        File newActivatorLocation = new File(dirHome + System.getProperty("file.separator") + "proddata" + System.getProperty("file.separator") + "advmgr" + System.getProperty("file.separator") + "com.ibm.storagecontrol.activator.jar");
        returnCode = Math.max(returnCode, copy(originalActivator, newActivatorLocation));
        // Latest Activator
        if (!isCSDA && !UpdateInstall) {
            // Fresh non-CSDA installs always place the activator in the runtime plugins; CSDA
            // installs never do so in this method.
            originalActivator = new File("com.ibm.storagecontrol.activator.jar");
            newActivatorLocation = new File(dirHome + System.getProperty("file.separator") + "lwi" + System.getProperty("file.separator") + "runtime" + System.getProperty("file.separator") + "Activations" + System.getProperty("file.separator") + "eclipse" + System.getProperty("file.separator") + "plugins" + System.getProperty("file.separator") + "com.ibm.storagecontrol.activator.jar");
            returnCode = Math.max(returnCode, copy(originalActivator, newActivatorLocation));
        }
        // sclevel.txt
        returnCode = Math.max(returnCode, copy(new File("StorageControl" + System.getProperty("file.separator") + "sclevel.txt"), new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "sclevel.txt")));
        // SCVersion.properties
        returnCode = Math.max(returnCode, copy(new File("SCVersion.properties"), new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "SCVersion.properties")));
        // SWTag
        File TPCSWTagDirectory = new File(dirHome + System.getProperty("file.separator") + "properties" + System.getProperty("file.separator") + "version");
        if (TPCSWTagDirectory.exists()) {
            // The swtag file name embeds the SCVersion property, a different key from
            // StorageControlVersion.
            File originalSWTag = new File("IBM_Systems_Director_Storage_Control." + SCVersionProperties.getProperty("SCVersion") + ".swtag");
            File newSWTagLocation = new File(TPCSWTagDirectory.getAbsolutePath() + System.getProperty("file.separator") + "IBM_Systems_Director_Storage_Control." + SCVersionProperties.getProperty("SCVersion") + ".swtag");
            returnCode = Math.max(returnCode, copy(originalSWTag, newSWTagLocation));
        }
        // Eclipse files
        if (!UpdateInstall) {
            // The eclipse tree is copied recursively only on fresh installs.
            returnCode = Math.max(returnCode, copy(new File("eclipse"), new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "eclipse")));
        }
        return returnCode;
    }
    
    
    /*
     * Set up SCHAMirroring on the system
    */
    private int installSCHAMirroring() {
        // Runs SCHAConfigureMirror.sh -o add only when disklayout.d, its sc_disklayout.cfg and the
        // script copied by copyFiles all exist; with any of them missing nothing runs and 0 is
        // returned. A non-zero script result gives 1.
        final String METHOD_NAME = "installSCHAMirroring";
        int returnCode = INSTALLATION_SUCCESSFUL;
        
        File disklayout = new File("/opt/ibm/vmi/data/disklayout.d");
        File SCDiskLayoutConf = new File("/opt/ibm/vmi/data/disklayout.d/sc_disklayout.cfg");
        File SCHAConfigureMirrorScript = new File(dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "SCHAConfigureMirror.sh");
        if (disklayout.exists() && SCDiskLayoutConf.exists() && SCHAConfigureMirrorScript.exists()) {
            ShellCommand shellCommand = new ShellCommand(new String[] {dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "SCHAConfigureMirror.sh", "-o", "add"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "SCHAConfigureMirror.sh failed.");
                returnCode = POST_PROCESSING_INSTALL_SC_HA_MIRRORING_FAILED;
            }
        }
        
        return returnCode;
    }
    
    
    /*
     * Disables ITSANM Manager from starting TPC services on OS startup.
    */
    private int disableTPCStartupOnOSReboot() {
        // Keeps the device server from starting at OS boot: on Windows its service is set to
        // demand start, on AIX the K90 and S90 rc2.d entries are deleted, and elsewhere chkconfig
        // --del runs when the init script exists. Any failure gives 2 while the remaining steps
        // still run.
        final String METHOD_NAME = "disableTPCStartupOnOSReboot";
        int returnCode = INSTALLATION_SUCCESSFUL;
        if (OS_Name.contains("Win")) {
            // sc expects start= and its value as separate arguments, which the array provides.
            ShellCommand shellCommand = new ShellCommand(new String[] {"sc", "config", "IBMWAS61Service - DeviceServer", "start=", "demand"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Disabling the Windows service from starting the TPC server at OS startup failed.");
                returnCode = POST_PROCESSING_DISABLE_TPC_STARTUP_ON_OS_REBOOT_FAILED;
            }
        } else if (OS_Name.contains("AIX")) {
            // System_Root is / on AIX, so both paths resolve to /etc/rc.d/rc2.d/...; the second
            // path's extra separator is collapsed by File.
            File file_K90itsanm_managerrc2d = new File (System_Root + "etc" + System.getProperty("file.separator") + "rc.d" + System.getProperty("file.separator") + "rc2.d" + System.getProperty("file.separator") + "K90itsanm_manager" );
            File file_S90itsanm_managerrc2d = new File (System_Root + System.getProperty("file.separator") + "etc" + System.getProperty("file.separator") + "rc.d" + System.getProperty("file.separator") + "rc2.d" + System.getProperty("file.separator") + "S90itsanm_manager" );
            if (file_K90itsanm_managerrc2d.exists()) {
                if (!file_K90itsanm_managerrc2d.delete()) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Disabling the TPC daemon from starting the TPC server as OS startup failed.");
                    returnCode = POST_PROCESSING_DISABLE_TPC_STARTUP_ON_OS_REBOOT_FAILED;
                }
            }
            if (file_S90itsanm_managerrc2d.exists()) {
                if (!file_S90itsanm_managerrc2d.delete()) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Disabling the TPC daemon from starting the TPC server as OS startup failed.");
                    returnCode = POST_PROCESSING_DISABLE_TPC_STARTUP_ON_OS_REBOOT_FAILED;
                }
            }
        } else {
            File file_itsanm_manager = new File ("/etc/init.d/itsanm_manager");
            if (file_itsanm_manager.exists()) {
                ShellCommand shellCommand = new ShellCommand(new String[] {"/sbin/chkconfig", "--del", "itsanm_manager"}, logger.getName());
                ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
                if (shellCommandResult.Return_Code != 0) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Disabling the TPC daemon from starting the TPC server as OS startup failed.");
                    returnCode = POST_PROCESSING_DISABLE_TPC_STARTUP_ON_OS_REBOOT_FAILED;
                }
            }
        }
        return returnCode;
    }
    
    
    /*
     * Sets ISDSC uninstall path in the OS registry.
    */
    private int setUninstallPath() {
        // Windows only: writes the extension name and the uninstall command,
        // UninstallStorageControl.bat -i under dirHome, into both the native and the Wow6432Node
        // registry views with REG ADD /f, overwriting earlier values. Each failed write sets 3 and
        // the rest still run; other hosts return 0.
        final String METHOD_NAME = "setUninstallPath";
        int returnCode = INSTALLATION_SUCCESSFUL;
        // Set ISDSC Uninstall Path.
        if (OS_Name.contains("Win")) {
            String uninstallPath = dirHome + System.getProperty("file.separator") + "StorageControl" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "UninstallStorageControl.bat -i";
            // 32-bit
            ShellCommand shellCommand = new ShellCommand(new String[] {"REG", "ADD", "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\Director\\ExtInfo\\SC", "/v", "ExtensionName", "/t", "REG_EXPAND_SZ", "/d", "\"IBM Systems Director Storage Control\"", "/f"}, logger.getName());
            ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Setting the ExtensionName in the 32-bit Windows registry failed.");
                returnCode = POST_PROCESSING_SET_UNINSTALL_PATH_FAILED;
            }
            shellCommand = new ShellCommand(new String[] {"REG", "ADD", "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\Director\\ExtInfo\\SC", "/v", "uninstall", "/t", "REG_EXPAND_SZ", "/d", uninstallPath, "/f"}, logger.getName());
            shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Setting the uninstall path in the 32-bit Windows registry failed.");
                returnCode = POST_PROCESSING_SET_UNINSTALL_PATH_FAILED;
            }
            // 64-bit
            shellCommand = new ShellCommand(new String[] {"REG", "ADD", "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\IBM\\Director\\ExtInfo\\SC", "/v", "ExtensionName", "/t", "REG_EXPAND_SZ", "/d", "\"IBM Systems Director Storage Control\"", "/f"}, logger.getName());
            shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Setting the ExtensionName in the 64-bit Windows registry failed.");
                returnCode = POST_PROCESSING_SET_UNINSTALL_PATH_FAILED;
            }
            shellCommand = new ShellCommand(new String[] {"REG", "ADD", "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\IBM\\Director\\ExtInfo\\SC", "/v", "uninstall", "/t", "REG_EXPAND_SZ", "/d", uninstallPath, "/f"}, logger.getName());
            shellCommandResult = shellCommand.execute();
            if (shellCommandResult.Return_Code != 0) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Setting the uninstall path in the 64-bit Windows registry failed.");
                returnCode = POST_PROCESSING_SET_UNINSTALL_PATH_FAILED;
            }
        }
        return returnCode;
    }
    
    
    /*
     * Copies a file from one file to another
    */
    private int copyFile(File sourceFile, File destinationFile, boolean replace) {
        // Copies one file in 1 KB chunks. An existing destination is deleted first when replace is
        // true, or left alone with code 4 when it is false; a failed delete or any IOException
        // also gives 4. Afterwards the owner's read, write and execute bits are set to what this
        // process may do with the source, which keeps copied scripts executable.
        final String METHOD_NAME = "copyFile";
        InputStream in = null;
        OutputStream out = null;
        try {
            if (destinationFile.exists()) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Destination file " + destinationFile.getAbsolutePath() + " exists.");
                if (replace) {
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Attempting to replace the file...");
                    if (destinationFile.delete()) {
                        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Successfully removed " + destinationFile.getAbsolutePath());
                    } else {
                        logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Failed to remove " + destinationFile.getAbsolutePath());
                        return POST_PROCESSING_FILE_COPY_FAILED;
                    }
                } else {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Replace was not specified.");
                    return POST_PROCESSING_FILE_COPY_FAILED;
                }
            }
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destinationFile);
            byte[] buf = new byte[1024];
            int length = in.read(buf);
            // read returns -1 at end of file, which ends the loop.
            while (length > 0) {
                out.write(buf, 0, length);
                length = in.read(buf);
            }
            in.close();
            out.close();
            destinationFile.setReadable(sourceFile.canRead());
            destinationFile.setWritable(sourceFile.canWrite());
            destinationFile.setExecutable(sourceFile.canExecute());
        } catch (IOException e) {
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception.", e);
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Error while copying file " + sourceFile + " to " + destinationFile);
            return POST_PROCESSING_FILE_COPY_FAILED;
        } finally {
            // After the normal closes above these calls have no effect; they matter on the
            // exception path, where the streams may still be open.
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "File copied from " + sourceFile + " to " + destinationFile);
        return INSTALLATION_SUCCESSFUL;
    }
    
    
    /*
     * Copies all content from one file or folder to another file or folder
    */
    private int copy(File sourceFile_Folder, File destinationFile_Folder) {
        // Copies a file or a directory tree. A directory source is walked entry by entry, each
        // child copied to the same name under the destination; a file source goes inside the
        // destination when that is an existing directory, or to the destination path itself after
        // its missing parents are made. Results combine with Math.max, so any failed file gives 4.
        final String METHOD_NAME = "copy";
        int returnCode = INSTALLATION_SUCCESSFUL;
        // Make Directory
        if (destinationFile_Folder.isDirectory()) {
            if (!destinationFile_Folder.exists()) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Making directories for " + destinationFile_Folder);
                destinationFile_Folder.mkdirs();
            }
        } else {
            // A destination that is not an existing directory is treated as a file path and only
            // its parent is made; copying to .../bin/SCHAConfigureMirror.sh creates .../bin if
            // needed.
            if (!destinationFile_Folder.getParentFile().exists()) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Making directories for " + destinationFile_Folder.getParentFile());
                destinationFile_Folder.getParentFile().mkdirs();
            }
        }
        
        if (sourceFile_Folder.isDirectory()) {
            //If it is directory, make a list of files that are in the directory and recall this function with the content of the directory
            String[] files = sourceFile_Folder.list();
            // Destination directories appear only as parents of copied files, so an empty source
            // subdirectory has no counterpart at the destination.
            for (String file : files) {
                File src = new File(sourceFile_Folder, file);
                File dest = new File(destinationFile_Folder, file);
                returnCode = Math.max(returnCode, copy(src,dest));
            }
        } else {
            if (destinationFile_Folder.isDirectory()) {
                // ha/SCMonitor.sh copied into an existing activations directory becomes
                // activations/SCMonitor.sh.
                destinationFile_Folder = new File(destinationFile_Folder.getAbsolutePath() + System.getProperty("file.separator") + sourceFile_Folder.getName());
            }
            returnCode = Math.max(returnCode, copyFile(sourceFile_Folder, destinationFile_Folder, true));
        }
        return returnCode;
    }
    
    
    /*
     * Deletes the given file or directory, including its contents.
    */
    private static int delete(File file) {
        // Deletes depth first because File.delete removes only empty directories. A file or
        // directory that cannot be removed is logged and gives 7, while the remaining entries are
        // still tried.
        final String METHOD_NAME = "delete";
        int returnCode = INSTALLATION_SUCCESSFUL;
        // If it is a directory, delete its contents first
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Recursively delete files
                if (files[i].isDirectory()) {
                    // Logged at FINEST, below the INFO level the constructor sets, so these lines
                    // do not normally reach the log file.
                    logger.logp(Level.FINEST, CLASSNAME, METHOD_NAME, "Recursively deleting " + files[i].getAbsolutePath());
                    returnCode = Math.max(returnCode, delete(files[i]));
                } else {
                    if (files[i].delete()) {
                        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Successfully deleted " + files[i].getAbsolutePath());
                    } else {
                        logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Failed to delete " + files[i].getAbsolutePath());
                        returnCode = Math.max(returnCode, POST_PROCESSING_REMOVE_FILE_FAILED);
                    }
                }
            }
        }
        
        if (file.delete()) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Successfully deleted " + file.getAbsolutePath());
        } else {
            logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Failed to delete " + file.getAbsolutePath());
            returnCode = Math.max(returnCode, POST_PROCESSING_REMOVE_FILE_FAILED);
        }
        
        return returnCode;
    }
    
    
    /*
     * Applies latest eTPC HotFix that are found in the current directory.
    */
    private int applyTPCHotFix() {
        // Finds zips in user.dir named like IC.*_TPC_.*.zip and applies those not yet recorded;
        // one counts as applied when tpcHome/device/log holds a file named from its first seven
        // characters, _TPC_ and New_ETPC_Version. If any remain, Storage Control is stopped after
        // a 60-second wait, each zip is unpacked over tpcHome, and Storage Control is started
        // again before another 60-second wait. A failed unpack gives 5 and the others still run.
        final String METHOD_NAME = "applyTPCHotFix";
        int returnCode = INSTALLATION_SUCCESSFUL;
        // Check for IC*_TPC_*.zip files on the file system.
        String SCAdvMgrInstallDir = System.getProperty("user.dir");
        // String.matches needs the whole name to fit, so IC12345_TPC_fix.zip is picked up while
        // notes.txt is not.
        File[] result =  new File(SCAdvMgrInstallDir).listFiles(new SCFileFilter("IC.*_TPC_.*.zip"));
        ArrayList<File> HotFixFiles = new ArrayList<File>(Arrays.asList(result));
        ArrayList<File> HotFixToApply = new ArrayList<File>();
        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "TPC HotFix Files: " + HotFixFiles.size());
        if (HotFixFiles.size() > 0) {
            for (int i = 0; i < HotFixFiles.size(); i++) {
                logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Checking if " + HotFixFiles.get(i).getAbsolutePath() + " needs to be applied.");
                // Check if this TPC HotFix needs to be installed.
                File tpcHotFixLog = new File(tpcHome + System.getProperty("file.separator") + "device" + System.getProperty("file.separator") + "log" + System.getProperty("file.separator") + HotFixFiles.get(i).getName().substring(0, 7) + "_TPC_" + New_ETPC_Version + ".txt");
                // IC12345_TPC_fix.zip with version 5.2 is treated as applied when
                // IC12345_TPC_5.2.txt exists in that log directory.
                if (!tpcHotFixLog.exists()) {
                    logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "TPC HotFix " + HotFixFiles.get(i).getAbsolutePath() + " needs to be applied.");
                    HotFixToApply.add(HotFixFiles.get(i));
                }
            }
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "TPC HotFixes to apply: " + HotFixToApply.size());
            if (HotFixToApply.size() > 0) {
                SCDisplayMessage.executeWithLogging(new String[] {"APPLY_HOTFIX"});
                // This wait comes before Storage Control is stopped; an interruption is only
                // logged and the hotfixes are applied anyway.
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException ie) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while thread was sleeping.", ie);
                }
                // Stop Storage Control.
                new StopStorageControl().execute(new String[0]);
                // Apply TPC HotFixes.
                for (int i = 0; i < HotFixToApply.size(); i++) {
                    ShellCommand shellCommand;
                    if (System.getProperty("os.name").contains("Win")) {
                        // jar xvf extracts into the current directory, so the cd into tpcHome
                        // makes each zip's paths land under tpcHome; the jar tool is the one under
                        // tpcHome/jre/bin.
                        shellCommand = new ShellCommand(new String[] { "cmd", "/c", "cd", tpcHome, "&&", (tpcHome + System.getProperty("file.separator") + "jre" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "jar"), "xvf", HotFixToApply.get(i).getAbsolutePath()}, logger.getName());
                    } else {
                        shellCommand = new ShellCommand(new String[] { "/bin/sh", "-c", "cd " + tpcHome + " && " + tpcHome + System.getProperty("file.separator") + "jre" + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "jar" + " xvf " + HotFixToApply.get(i).getAbsolutePath()}, logger.getName());
                    }
                    ShellCommand.ProcessResult shellCommandResult = shellCommand.execute();
                    if (shellCommandResult.Return_Code == 0) {
                        logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, HotFixToApply.get(i).getAbsolutePath() + " applied successfully.");
                    } else {
                        logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Applying TPC Hotfix " + HotFixToApply.get(i).getAbsolutePath() + " failed.");
                        returnCode = POST_PROCESSING_APPLY_HOTFIX_FAILED;
                    }
                }
                // Start Storage Control.
                new StartStorageControl().execute(new String[0]);
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException ie) {
                    logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while thread was sleeping.", ie);
                }
            }
        } else {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "No TPC HotFixes to install.");
        }
        return returnCode;
    }

    
    /*
     * Exits the install
    */
    private void exitInstall(int returnCode) {
        // Ends the JVM with returnCode. When dirHome has a vmi directory and the activator is in
        // the runtime plugins, it first waits 60 seconds and stops Storage Control. The
        // post-processing code is only logged, at WARNING when non-zero, and never changes the
        // exit status. Because System.exit does not return, callers can rely on nothing after
        // exitInstall running.
        final String METHOD_NAME = "exitInstall";
        // Stop Storage Control before exiting.
        if ((new File(dirHome + System.getProperty("file.separator") + "vmi").exists()) && (new File(dirHome + System.getProperty("file.separator") + "lwi" + System.getProperty("file.separator") + "runtime" + System.getProperty("file.separator") + "Activations" + System.getProperty("file.separator") + "eclipse" + System.getProperty("file.separator") + "plugins" + System.getProperty("file.separator") + "com.ibm.storagecontrol.activator.jar").exists())) {
            try {
                // Wait 60 seconds
                Thread.sleep(60000);
            } catch (InterruptedException ie) {
                logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exception while thread was sleeping.", ie);
            }
            StopStorageControl stop = new StopStorageControl();
            stop.execute(new String[0]);
        }
        
        if (Post_Processing_Return_Code == POST_PROCESSING_SUCCESS) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Post Processing Return Code = " + Post_Processing_Return_Code);
        } else {
            logger.logp(Level.WARNING, CLASSNAME, METHOD_NAME, "Post Processing Return Code = " + Post_Processing_Return_Code);
        }
        
        if (returnCode == INSTALLATION_SUCCESSFUL) {
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "----------------------------------");
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "Exiting Install.  Return Code = " + returnCode);
            logger.logp(Level.INFO, CLASSNAME, METHOD_NAME, "----------------------------------");
        } else {
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "----------------------------------");
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "Exiting Install.  Return Code = " + returnCode);
            logger.logp(Level.SEVERE, CLASSNAME, METHOD_NAME, "----------------------------------");
        }
        System.exit(returnCode);
    }

    
    /*
     * Entry point of the installer.
    */
    public static void main(String args[]) {
        // The constructor attaches the log handler before execute runs; execute gets a copy of the
        // arguments and always ends the JVM itself.
        StorageControlInstall storageControlInstall = new StorageControlInstall();
        storageControlInstall.execute(args.clone());
    }
    

    /**
     * Extension of SecurityManager class for the License Agreement Process.
    */
    class SCSecurityManager extends SecurityManager {
        /**
         * Both checkPermission overrides are empty, so every permission is granted and the license
         * tool runs as it would with no manager.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
        
        @Override
        public void checkPermission(Permission perm, Object context) {
        }
        
        /**
         * Any System.exit while this manager is installed throws instead, which displayLicense
         * catches to regain control.
         */
        @Override
        public void checkExit(int status){
            throw new SecurityException();
        }
    }
    
    
    /**
     * Filter files for File.filter().
    */
    public class SCFileFilter implements FileFilter {
            /**
             * The regular expression must match the whole file name, as String.matches requires.
             */
            private String expression = "";
            public SCFileFilter(String expression) {
                this.expression = expression;
            }
            @Override
            public boolean accept(File file) {
                if (file.getName().matches(expression)) {
                    return true;
                } else {
                    return false;
                }
            }
    }
}
