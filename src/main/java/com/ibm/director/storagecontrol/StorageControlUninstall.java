/*
 * Removes Storage Control and its bundled TPC component from a Director server by running the TPC
 * uninstaller, then cleaning up registry keys, HA mirroring, manager features, activation,
 * leftover files, the farm system and the TPC admin group. main builds one instance, whose
 * constructor attaches a file log handler, and execute then runs every step in a fixed order,
 * sharing state through instance fields such as OS_Name, dirHome, tpcHome, System_Root and dbUser
 * that earlier steps fill in for later ones. Fatal problems before or during the TPC uninstall end
 * the process at once through exitUninstall, which calls System.exit. Failures after that point
 * only raise Post_Processing_Return_Code, which chooses between the success and partial-uninstall
 * messages and is logged on exit.
 */
package com.ibm.director.storagecontrol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs as a one-shot command-line process: each instance method assumes execute has already set
 * OS_Name and the home directories, and several of them terminate the JVM instead of returning.
 */
public class StorageControlUninstall
{
    //Constants
    final static private Logger logger = Logger.getLogger ( "com.ibm.director.storagecontrol" );
    /**
     * Class name passed to every logp call so log records show this class as their source,
     * whatever the logger infers on its own.
     */
    final static private String CLASSNAME = "StorageControlUninstall";
    
    //Global Parameters
    final private DisplayMessage SCDisplayMessage = new DisplayMessage ( logger.getName() );
    
    /**
     * Chosen in the constructor from the os.name property and later quoted in the UNINSTALL_FAILED
     * message so the user knows where to look.
     */
    private String LogFileName = "";
    
    //Directory Structure
    private String dirHome = "";
    /**
     * Both homes are filled by GetHome in execute; every path built later in this class is
     * relative to one of them, so they must be set before any other step runs.
     */
    private String tpcHome = "";
    
    //Properties
    private final Properties dirProperties = new Properties ();
    
    //Strings
    private String TPCGroupName = "TPCAdmin";
    /**
     * Read from the rcs.dbuser key by readDatabaseProperties; null when that key is absent from
     * the file, and later passed to id -nG in removeGroup.
     */
    private String dbUser = "";
    
    //Booleans
    private boolean silentUninstall = false;
    /**
     * Set only by the -f argument in checkArgs.
     */
    private boolean forceDropTPCDB = false;
    
    /**
     * Filesystem root above the working directory, such as "/" on Unix, derived in execute by
     * walking up the parents of user.dir.
     */
    private String System_Root = "";
    /**
     * Cached os.name value; a substring test for "Win" or "AIX" picks the commands and file names
     * used in most steps.
     */
    private String OS_Name = "";
    
    /**
     * Running maximum of the post-processing step results; because the POST_PROCESSING codes below
     * grow with severity, Math.max keeps the most serious one, e.g. results 1, 0 and 5 leave 5.
     */
    private int Post_Processing_Return_Code = POST_PROCESSING_SUCCESS;
    
    //=========
    // Constants
    //=========
    private static final String USER_RESPONSE_YES = "y";
    /**
     * Matched case-sensitively as a substring of smstatus output, so text such as "Inactive" does
     * not match because its 'a' is lowercase.
     */
    private static final String DIRECTOR_ACTIVE = "Active";
    
    //Return Code Constants    
    private static final int UNINSTALL_SUCCESS = 0;
    /**
     * Process exit codes passed to exitUninstall; any non-zero value means the uninstall stopped
     * before post-processing finished.
     */
    private static final int UNINSTALL_FAILED_ADMIN_ACCESS_REQUIRED = 1;
    private static final int UNINSTALL_FAILED_READING_FILE = 2;
    private static final int UNINSTALL_FAILED_USAGE_ERROR = 3;
    private static final int UNINSTALL_FAILED_STORAGE_CONTROL_NOT_FOUND = 4;
    private static final int UNINSTALL_FAILED_READING_USER_INPUT = 5;
    private static final int UNINSTALL_FAILED_TPC_UNINSTALL_FAILED = 6;
    
    /**
     * Post-processing codes are combined with Math.max, so their numeric order is their priority:
     * a group removal failure (7) outranks a file removal failure (3) in the final value.
     */
    private static final int POST_PROCESSING_SUCCESS = 0;
    private static final int POST_PROCESSING_DEACTIVATION_FAILED = 1;
    private static final int POST_PROCESSING_REMOVE_UNINSTALL_PATH_FAILED = 2;
    private static final int POST_PROCESSING_REMOVE_FILE_FAILED = 3;
    private static final int POST_PROCESSING_UNINSTALL_SC_HA_MIRRORING_FAILED = 4;
    private static final int POST_PROCESSING_REMOVE_FARM_FAILED = 5;
    private static final int POST_PROCESSING_DIRECTOR_NOT_ACTIVE = 6;
    private static final int POST_PROCESSING_REMOVE_GROUP_FAILED = 7;
    private static final int POST_PROCESSING_CHECK_UNINSTALL_FAILED = 8;
    
    //===
    // Constructor
    //===
    public StorageControlUninstall()
    {
        //Set the LogFileName Location before anything else occurs.
        if ( System.getProperty ( "os.name" ).contains ( "Win" ) )
            LogFileName = "C:\\Windows\\SCuninst.log";
        else
            LogFileName = "/var/log/SCuninst.log";
        
        //Make sure the parent logger is removed so duplicate messages are not printed to the console with default format
        logger.setUseParentHandlers ( false );
        
        //Check for existing LogFile handlers to make sure they do not get duplicated with repeat logging.
        //If the handler already exists, do not add again.
        ArrayList <String> existingHandlerTypes = new ArrayList <String> ();
        // Handler types that should appear only once on the shared static logger; creating a
        // second instance in the same JVM would otherwise add a second file handler and write
        // every record twice.
        existingHandlerTypes.add ( "com.ibm.director.storagecontrol.LogFileHandler" );
        // The logger is static, so handlers added by an earlier instance are still attached here.
        Handler[] loggerHandlers = logger.getHandlers();
        //Gather list of current handler_types
        ArrayList <String> loggerHandlerTypes = new ArrayList <String> ();
        for ( int handlerIndex = 0; handlerIndex < loggerHandlers.length; handlerIndex++ )
        {
            // Handlers are compared by fully qualified class name, not by identity, so any
            // LogFileHandler already present counts.
            loggerHandlerTypes.add ( loggerHandlers[handlerIndex].getClass().getName() );
        }
        //Check against list of existing_handler_types to be added.
        if ( !loggerHandlerTypes.containsAll ( existingHandlerTypes ) )
        {
            //Set the LogFileHandler
            try
            {
                // The second argument is passed as true; if creating the handler throws
                // IOException, the uninstall continues without a log file and only the console
                // message below reports it.
                LogFileHandler logFileHandler = new LogFileHandler ( LogFileName, true );
                try
                {
                    // Adding a handler can throw SecurityException under a security manager, which
                    // is why this call has its own catch separate from the IOException one.
                    logger.addHandler ( logFileHandler );
                }
                catch ( SecurityException ex )
                {
                    // The message goes out without logging because the file handler that would
                    // record it could not be attached.
                    SCDisplayMessage.executeWithoutLogging ( new String[]
                    {
                        "LOG_FILE_HANDLER_NOT_CREATED", ex.getMessage()
                    } );
                }
            }
            catch ( IOException ex )
            {
                // Same message as the SecurityException case; both paths leave the logger with no
                // file handler and parent handlers disabled.
                SCDisplayMessage.executeWithoutLogging ( new String[]
                {
                    "LOG_FILE_HANDLER_NOT_CREATED", ex.getMessage()
                } );
            }
            
            //Set the logging level to INFO
            logger.setLevel ( Level.INFO );
        }
    }
    
    /**
     * Drives the whole uninstall; the first steps either return or exit the process, so reaching
     * the post-processing section means admin rights, confirmation, database properties and the
     * TPC uninstall all succeeded.
     */
    private void execute ( String[] uninstallArgs )
    {
        // Name passed as the source method to logp in this method; each other method declares its
        // own in the same way.
        String classMethod = "execute";
        // Banner lines mark the start of each run, since the log handler may append to an existing
        // log file.
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "-------------------------" );
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "Storage Control Uninstall" );
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "-------------------------" );
        //Get the host OS
        OS_Name = System.getProperty ( "os.name" );
        //Check the arguments
        checkArgs ( uninstallArgs.clone() );
        
        //Get the system root using the user.dir
        File systemRootDir = new File ( System.getProperty ( "user.dir" ) );
        // Walks up one parent at a time until none is left; for example, a working directory of
        // /opt/ibm/director/bin becomes /opt/ibm/director, /opt/ibm, /opt and finally "/".
        while ( systemRootDir.getParent() != null )
        {
            systemRootDir = new File ( systemRootDir.getParent() );
        }
        // The absolute path of the root keeps its trailing separator, which uninstallSCHAMirroring
        // relies on when it appends "opt" directly.
        System_Root = systemRootDir.getAbsolutePath();
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "System Root = " + System_Root );
        
        //Initial GetHome
        dirHome = GetHome.getDirHome();
        // Both homes must be known before checkForAdminUser and the following steps, which build
        // paths from them.
        tpcHome = GetHome.getTPCHome();
        
        // Validate the user
        checkForAdminUser();
        
        // Check for user input
        getUserInput();
        
        // Get TPC database properties
        readDatabaseProperties();
        
        // Uninstall ISDSC, which will uninstall TPC.
        uninstallTPC();
        
        // Post-Program Execution
        int returnCode = POST_PROCESSING_SUCCESS;
        
        // CheckUninstall Class
        returnCode = new CheckUninstall().execute ( new String[]
        {
            dirHome, "0", "1"
        } );
        // CheckUninstall's own return value is not propagated; any non-zero result is reduced to
        // POST_PROCESSING_CHECK_UNINSTALL_FAILED, the highest code.
        if ( returnCode != POST_PROCESSING_SUCCESS )
        {
            // With Math.max this check, once failed, keeps the final code at 8 whatever later
            // steps report.
            Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, POST_PROCESSING_CHECK_UNINSTALL_FAILED );
        }
        
        // Remove the uninstall path
        returnCode = removeUninstallPath();
        // Each following step runs regardless of earlier results; only the maximum code survives,
        // so the log shows the most severe failure but not every failure.
        Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, returnCode );
        
        // Uninstall SC HA mirroring
        returnCode = uninstallSCHAMirroring();
        // Mirroring is removed before deactivation and file removal, because removeFiles would not
        // delete the mirroring script and this step needs it to run.
        Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, returnCode );
        
        // Clean up the manager features
        returnCode = new CreateManagerFeature().cleanupFeatures();
        // Feature cleanup runs before deactivateSC; its return value joins the same maximum, so it
        // is assumed to use the POST_PROCESSING code values.
        Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, returnCode );
        
        // Deactivate Storage Control if it is activated
        returnCode = deactivateSC();
        // deactivateSC needs the activator jar in the Activations directory, so it must run before
        // removeFiles deletes Storage Control files.
        Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, returnCode );
        
        // Remove Files
        returnCode = removeFiles();
        // File deletion runs after deactivation and before farm removal; the HA activation files
        // it removes are not needed by the remaining smcli calls.
        Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, returnCode );
        
        // Remove SC Farm
        returnCode = removeFarm();
        // Both removeFarm and deactivateSC can report Director not active (6); Math.max makes the
        // repeated code harmless.
        Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, returnCode );
        
        // Remove the TPC admin group
        returnCode = removeGroup();
        // Group removal comes last because it only needs dbUser from readDatabaseProperties, not
        // Director.
        Post_Processing_Return_Code = Math.max ( Post_Processing_Return_Code, returnCode );
        
        //Show a completed uninstall.
        if ( Post_Processing_Return_Code == POST_PROCESSING_SUCCESS )
            SCDisplayMessage.executeWithLogging ( new String[]
            {
                "UNINSTALL_SUCCESS"
            } );
        
        //Show a partial uninstall, since something did not uninstall.
        if ( Post_Processing_Return_Code > POST_PROCESSING_SUCCESS )
            SCDisplayMessage.executeWithLogging ( new String[]
            {
                "PARTIAL_UNINSTALL"
            } );
        
        //Restart Director
        SCDisplayMessage.executeWithLogging ( new String[]
        {
            "RESTART_ISD_UNINSTALL"
        } );
        
        // The process exits with 0 even after a partial uninstall; the post-processing result only
        // chooses the message above and is written to the log by exitUninstall.
        exitUninstall ( UNINSTALL_SUCCESS );
    }
    
    /**
     * Exits the process with code 1 unless the current user is an administrator; returns normally
     * only when the check passes.
     */
    public void checkForAdminUser ()
    {
        String classMethod = "checkForAdminUser";
        // An empty user.name cannot be matched against any group or uid, so it is rejected before
        // any command runs.
        if ( System.getProperty ( "user.name" ).isEmpty() )
        {
            //User is not a root/admin user so cannot perform anything either.
            SCDisplayMessage.executeWithLogging ( new String[]
            {
                "ADMIN_ACCESS_REQUIRED"
            } );
            exitUninstall ( UNINSTALL_FAILED_ADMIN_ACCESS_REQUIRED );
        }
        else
        {
            // Windows has no numeric uid, so membership is checked by listing the local
            // administrators group.
            if ( OS_Name.contains ( "Win" ) )
            {
                ShellCommand scUserGroupCommand = new ShellCommand ( new String[]
                {
                    "net", "localgroup", "administrators"
                }, logger.getName() );
                ShellCommand.ProcessResult scUserGroupCommandResult = scUserGroupCommand.execute();
                String idOutput = scUserGroupCommandResult.OutputStream;
                // Plain substring match on the command output: a user name that appears inside a
                // longer listed name, or in header text, also passes.
                if ( idOutput.contains ( System.getProperty ( "user.name" ) ) )
                {
                    logger.logp ( Level.INFO, CLASSNAME, classMethod, System.getProperty ( "user.name" ) + " is an administrator." );
                }
                else
                {
                    logger.logp ( Level.INFO, CLASSNAME, classMethod, System.getProperty ( "user.name" ) + " is not administrator." );
                    SCDisplayMessage.executeWithLogging ( new String[]
                    {
                        "ADMIN_ACCESS_REQUIRED"
                    } );
                    exitUninstall ( UNINSTALL_FAILED_ADMIN_ACCESS_REQUIRED );
                }
            }
            else
            {
                //Check if the user is root (0)
                ShellCommand uidCommand = new ShellCommand ( new String[]
                {
                    "id", "-u"
                }, logger.getName() );
                ShellCommand.ProcessResult uidCommandResult = uidCommand.execute();
                // Only newline characters are stripped before parsing; the uid must then be a
                // plain decimal number such as 0.
                String idOutput = uidCommandResult.OutputStream.replace ( "\n", "" );
                // Integer.parseInt throws NumberFormatException if the output is not a plain
                // number, and this method does not catch it.
                int uid = Integer.parseInt ( idOutput );
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "UID = " + uid );
                // Only uid 0, root, passes; a non-root user, even with sudo rights, is refused.
                if ( uid == 0 )
                    logger.logp ( Level.INFO, CLASSNAME, classMethod, "User is an administrator." );
                else
                {
                    SCDisplayMessage.executeWithLogging ( new String[]
                    {
                        "ADMIN_ACCESS_REQUIRED"
                    } );
                    exitUninstall ( UNINSTALL_FAILED_ADMIN_ACCESS_REQUIRED );
                }
            }
        }
    }
    
    //===
    // getUserInput
    // Asks user if they are sure they want to uninstall
    //===
    private void getUserInput ()
    {
        String classMethod = "getUserInput";
        if ( !silentUninstall )
        {
            SCDisplayMessage.executeWithLogging ( new String[]
            {
                "READY_TO_UNINSTALL"
            } );
            // Stays "n" if reading fails, but the catch branch exits anyway, so the default is
            // only a safety value.
            String userResponse = "n";  //Default is no
            // The reader wraps System.in directly and is never closed, since closing it would
            // close the process's standard input.
            InputStreamReader reader = new InputStreamReader ( System.in );
            BufferedReader bufRead = new BufferedReader ( reader );
            
            try
            {
                // readLine returns null when input is at end of stream, as with an empty
                // redirected stdin; null does not equal "y", so the uninstall is cancelled.
                userResponse = bufRead.readLine();
            }
            catch ( IOException ex )
            {
                logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Exception while reading user input.", ex );
                exitUninstall ( UNINSTALL_FAILED_READING_USER_INPUT );
            }
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "User responded: '" + userResponse + "'" );
            
            // Only the exact lowercase answer "y" continues; "Y", "yes" or " y" with a space all
            // cancel.
            if ( !USER_RESPONSE_YES.equals ( userResponse ) )
            {
                SCDisplayMessage.executeWithLogging ( new String[]
                {
                    "EXITING_UNINSTALL"
                } );
                // Declining is treated as a normal outcome, so the process exits with 0 rather
                // than a failure code.
                exitUninstall ( UNINSTALL_SUCCESS );
            }
        }
        else
        {
            // With -i nothing is read from stdin, so the uninstall can run from scripts.
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Skipping user prompt for uninstall because the user requested a non-interactive uninstall." );
        }
    }
    
    //===
    // readDatabaseProperties
    // Read the database.properties file and get the database user
    //===
    public void readDatabaseProperties ()
    {
        String classMethod = "readDatabaseProperties";
        String sep = File.separator;
        // For example, a Director home of /opt/ibm/director gives
        // /opt/ibm/director/lwi/conf/overrides/database.properties.
        String databasePropertiesFile = dirHome + sep + "lwi" + sep + "conf" + sep + "overrides" + sep + "database.properties";
        try
        {
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Reading Director Property File..." );
            File fileHandle = new File ( databasePropertiesFile );
            // The try-with-resources closes the stream even if load throws; a malformed escape
            // sequence raises IllegalArgumentException, which is not an IOException and is not
            // caught here.
            try ( FileInputStream propertiesStream = new FileInputStream ( fileHandle ) ) { dirProperties.load ( propertiesStream ); }
        }
        catch ( IOException ex )
        {
            // A missing or unreadable file is fatal, because removeGroup later needs the database
            // user from it.
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Failed while reading database.properties file.", ex );
            exitUninstall ( UNINSTALL_FAILED_READING_FILE );
        }
        // getProperty returns null when rcs.dbuser is absent; the uninstall then continues with a
        // null dbUser.
        dbUser = dirProperties.getProperty ( "rcs.dbuser" );
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "dbUser = " + dbUser );
    }
    
    /**
     * Runs the TPC uninstaller silently and checks its outcome twice, by exit code and then by its
     * log file; every failure path exits the process, so a normal return means TPC was removed.
     */
    private void uninstallTPC ()
    {
        String classMethod = "uninstallTPC";
        SCDisplayMessage.executeWithLogging ( new String[]
        {
            "UNINSTALLING_ISDSC"
        } );
        
        File tpcUninstallFile = null;
        File uninstallErrorLogFile = null;
        if ( OS_Name.contains ( "Win" ) )
        {
            tpcUninstallFile = new File ( tpcHome + System.getProperty ( "file.separator" ) + "_uninst" + System.getProperty ( "file.separator" ) + "uninstall.bat" );
            // The log path is passed to the uninstaller through -is:log and read back below, so
            // both uses must name the same file.
            uninstallErrorLogFile = new File ( System_Root + System.getProperty ( "file.separator" ) + "WINDOWS" + System.getProperty ( "file.separator" ) + "eTPCUninstallLog.log" );
        }
        else
        {
            tpcUninstallFile = new File ( tpcHome + System.getProperty ( "file.separator" ) + "_uninst" + System.getProperty ( "file.separator" ) + "uninstall.sh" );
            uninstallErrorLogFile = new File ( System_Root + System.getProperty ( "file.separator" ) + "var" + System.getProperty ( "file.separator" ) + "log" + System.getProperty ( "file.separator" ) + "eTPCUninstallLog.log" );
        }
        // Without the uninstaller script the product is taken as not installed, and the process
        // exits with code 4 rather than continuing into post-processing.
        if ( tpcUninstallFile.exists() )
        {
            // Arguments: the script, -options with the uninstETPC.iss response file, -silent for
            // no prompts, and -is:log with the log path built above.
            ShellCommand uninstallCommand = new ShellCommand ( new String[]
            {
                tpcUninstallFile.getAbsolutePath(), "-options", tpcHome + System.getProperty ( "file.separator" ) + "_uninst" + System.getProperty ( "file.separator" ) + "uninstETPC.iss", "-silent", "-is:log", uninstallErrorLogFile.getAbsolutePath()
            }, logger.getName() );
            ShellCommand.ProcessResult uninstallResult = uninstallCommand.execute();
            
            if ( uninstallResult.Return_Code != 0 )
            {
                // A Windows batch file that deletes itself while running makes cmd print this text
                // and return non-zero, so this case is only logged and the log check below
                // decides.
                if ( uninstallResult.ErrorStream.contains ( "The batch file cannot be found." ) )
                {
                    logger.logp ( Level.WARNING, CLASSNAME, classMethod, "TPC uninstall removed the batch file that was running.  This is probably ok." );
                }
                else
                {
                    logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "TPC uninstall failed." );
                    SCDisplayMessage.executeWithLogging ( new String[]
                    {
                        "UNINSTALL_FAILED", tpcHome + System.getProperty ( "file.separator" ) + "TPC.log", LogFileName, tpcHome + System.getProperty ( "file.separator" ) + "_uninst"
                    } );
                    // The three extra message arguments give the user the TPC log, this
                    // uninstall's log and the _uninst directory to inspect.
                    exitUninstall ( UNINSTALL_FAILED_TPC_UNINSTALL_FAILED );
                }
            }
            
            //Read the TPC uninstall log to check the result.
            String eTPCUninstallLogOutput = "";
            // The log is read even after a zero exit code, because success is decided only by the
            // text check below.
            try ( BufferedReader eTPCUninstallLogReader = new BufferedReader ( new FileReader ( uninstallErrorLogFile.getAbsolutePath() ) ) )
            {
                String line = eTPCUninstallLogReader.readLine();
                while ( line != null )
                {
                    // Lines are rejoined with the platform line separator; only the presence of
                    // the marker text matters, so the separator has no effect on the result.
                    eTPCUninstallLogOutput += line + System.getProperty ( "line.separator" );
                    line = eTPCUninstallLogReader.readLine();
                }
            } 
            catch ( IOException ex )
            {
                // Not finding the log file counts as a read failure and exits with code 2, not as
                // a TPC failure.
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "Failed while reading " + uninstallErrorLogFile.getAbsolutePath() + " file.", ex );
                SCDisplayMessage.executeWithLogging ( new String[]
                {
                    "UNINSTALL_FAILED", tpcHome + System.getProperty ( "file.separator" ) + "TPC.log", LogFileName, tpcHome + System.getProperty ( "file.separator" ) + "_uninst"
                } );
                exitUninstall ( UNINSTALL_FAILED_READING_FILE );
            }
            // Case-sensitive substring search over the whole log; the marker may appear on any
            // line.
            if ( eTPCUninstallLogOutput.contains ( "Uninstall Success" ) )
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "TPC log indicates TPC uninstall was successful." );
            else
            {
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "TPC log indicates TPC uninstall failed." );
                SCDisplayMessage.executeWithLogging ( new String[]
                {
                    "UNINSTALL_FAILED", tpcHome + System.getProperty ( "file.separator" ) + "TPC.log", LogFileName, tpcHome + System.getProperty ( "file.separator" ) + "_uninst"
                } );
                exitUninstall ( UNINSTALL_FAILED_TPC_UNINSTALL_FAILED );
            }
        }
        else
        {
            SCDisplayMessage.executeWithLogging ( new String[]
            {
                "NO_ISDSC_INSTALL_FOUND"
            } );
            exitUninstall ( UNINSTALL_FAILED_STORAGE_CONTROL_NOT_FOUND );
        }
    }
    
    /**
     * Returns 0 when nothing needs to be done, 1 when smcli fails to deactivate, or 6 when
     * Director is not running and the state cannot be checked.
     */
    public int deactivateSC ()
    {
        String classMethod = "deactivateSC";
        int returnCode = POST_PROCESSING_SUCCESS;
        String sep = File.separator;
        // Presence of the activator jar in the Activations plugins directory is taken as the sign
        // that Storage Control may be activated.
        String tpcActivatorJar = dirHome + sep + "lwi" + sep + "runtime" + sep + "Activations" + sep + "eclipse" + sep + "plugins" + sep + "com.ibm.storagecontrol.activator.jar";
        File tpcActivatorJarFile = new File ( tpcActivatorJar );
        // If the jar is absent the method reports success without contacting Director at all.
        if ( tpcActivatorJarFile.exists() )
        {
            // smcli only answers while Director runs, so the status check must come first.
            if ( isDirectorActive() )
            {
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "Checking Storage Control activation status..." );
                //List the managers
                String showMgrCommand = dirHome + sep + "bin" + sep + "smcli";
                ShellCommand showMgrShellCommand = new ShellCommand ( new String[]
                {
                    showMgrCommand, "lsmgrs"
                }, logger.getName() );
                ShellCommand.ProcessResult scShowMgrResult = showMgrShellCommand.execute();
                // Scans lsmgrs output line by line; only the first line mentioning "Storage
                // Control" is examined, thanks to the break.
                Scanner showMgrStream = new Scanner ( scShowMgrResult.OutputStream );
                boolean scFound = false;
                boolean scActivated = false;
                while ( showMgrStream.hasNextLine() )
                {
                    String showMgrOutput = showMgrStream.nextLine();
                    if ( showMgrOutput.contains ( "Storage Control" ) )
                    {
                        scFound = true;
                        // Both names are tested on the same line, so "Activated" elsewhere in the
                        // output does not count.
                        if ( showMgrOutput.contains ( "Activated" ) )
                            scActivated = true;
                        break;
                    }
                }
                // When no line mentions Storage Control, neither flag is set and the method
                // returns 0 without logging.
                if ( scActivated )
                {
                    logger.logp ( Level.INFO, CLASSNAME, classMethod, "Deactivating Storage Control..." );
                    String deactivateMgrCommand = dirHome + sep + "bin" + sep + "smcli";
                    ShellCommand deactivateMgrShellCommand = new ShellCommand ( new String[]
                    {
                        deactivateMgrCommand, "deactivatemgrs", "Storage Control"
                    }, logger.getName() );
                    // The manager name is passed as a single argument, so its space needs no
                    // quoting.
                    ShellCommand.ProcessResult deactivateMgrResult = deactivateMgrShellCommand.execute();
                    
                    //62 is also accepted as a successful return code.
                    if ( ( deactivateMgrResult.Return_Code != 0 ) && ( deactivateMgrResult.Return_Code != 62 ) )
                    {
                        logger.logp ( Level.WARNING, CLASSNAME, classMethod, "Storage Control failed to deactivate." );
                        // Deactivation failure does not stop the uninstall; the caller folds this
                        // code into the running maximum.
                        returnCode = POST_PROCESSING_DEACTIVATION_FAILED;
                    }
                    else
                    {
                        logger.logp ( Level.INFO, CLASSNAME, classMethod, "Storage Control was successfully deactivated." );
                    }
                }
                else if ( scFound )
                {
                    logger.logp ( Level.INFO, CLASSNAME, classMethod, "Storage Control is not activated." );
                }
            }
            else
            {
                logger.logp ( Level.WARNING, CLASSNAME, classMethod, "Director is not active, cannot deactivate Storage Control." );
                // The jar exists but activation state is unknown, so the code 6 is returned for
                // the caller to fold into its maximum.
                returnCode = POST_PROCESSING_DIRECTOR_NOT_ACTIVE;
            }
        }
        else
        {
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Storage Control is deactivated, ok to continue uninstall." );
        }
        return returnCode;
    }
    
    /**
     * Removes the Storage Control registry entries.
     * @return the post processing return code
     */
    //Remove Registry entries on WINDOWS HOSTS only.
    private int removeUninstallPath ()
    {
        // Returns 2 if either registry removal failed, otherwise 0; on other systems nothing runs
        // and 0 is returned.
        String classMethod = "removeUninstallPath";
        int returnCode = POST_PROCESSING_SUCCESS;
        if ( OS_Name.contains ( "Win" ) )
        {
            //Run remove on 32-bit
            ShellCommand reg32RemoveCommand = new ShellCommand ( new String[]
            {
                "REG", "DELETE", "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\Director\\ExtInfo\\SC", "/f"
            }, logger.getName() );
            // Each failure of the 32-bit and 64-bit removals is recorded separately under the same
            // code.
            ShellCommand.ProcessResult reg32CommandResult = reg32RemoveCommand.execute();
            // REG DELETE also returns non-zero when the key does not exist, so a key that was
            // never created also counts as a failure here.
            if ( reg32CommandResult.Return_Code != 0 )
            {
                logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Error while removing 32-bit Windows registry entry." );
                returnCode = Math.max ( returnCode, POST_PROCESSING_REMOVE_UNINSTALL_PATH_FAILED );
            }
            
            //Run remove on 64-bit
            ShellCommand reg64RemoveCommand = new ShellCommand ( new String[]
            {
                "REG", "DELETE", "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\IBM\\Director\\ExtInfo\\SC", "/f"
            }, logger.getName() );
            ShellCommand.ProcessResult reg64CommandResult = reg64RemoveCommand.execute();
            if ( reg64CommandResult.Return_Code != 0 )
            {
                logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Error while removing 64-bit Windows registry entry." );
                // Math.max with the same constant means one or two failures both produce 2.
                returnCode = Math.max ( returnCode, POST_PROCESSING_REMOVE_UNINSTALL_PATH_FAILED );
            }            
        }
        return returnCode;
    }
 
    /**
     * Removes the files that TPC or Storage Control leaves behind.
     * @return the highest return code of the deletions
     */
    private int removeFiles ()
    {
        // Builds the list of files Storage Control or TPC may leave behind, deletes each one that
        // exists, and returns 3 if any deletion failed, otherwise 0.
        String classMethod = "removeFiles";
        int returnCode = POST_PROCESSING_SUCCESS;
        File etpcJavaopt = null;
        File eTPCInstallToolsJar = null;
        File TPCAPIClientJar = null;
        File scVersionProperties = null;
        File uninstallSC = null;
        File uninstallSCInstaller = null;
        File createManagerFeatureScript = null;
        File stopSCScript = null;
        File startSCScript = null;
        File extractImageScript = null;
        File discoverUnlockScript = null;
        File scStatusScript = null;
        File haDirectory = null;
        File scActivationFile = null;
        File scMonitorScript = null;
        File scTarget = null;
        String sep = File.separator;

        // Paths shared by all systems come first; the script paths that differ only by extension
        // are set in the branch below.
        etpcJavaopt = new File ( dirHome + sep + "lwi" + sep + "conf" + sep + "overrides" + sep + "etpc.javaopt" );
        File scAdvmgrProperties = new File ( dirHome + sep + "proddata" + sep + "advmgr" + sep + "sc_advmgr.properties" );
        File scActivatorJar = new File ( dirHome + sep + "proddata" + sep + "advmgr" + sep + "com.ibm.storagecontrol.activator.jar" );
        File scLicense = new File ( dirHome + sep + "license" + sep + "StorageControl" );
        // Tag files for both the 4.2.2 and 4.2.3 levels are listed, so whichever is present is
        // removed.
        File sc422SWTAG = new File ( dirHome + sep + "properties" + sep + "version" + sep + "IBM_Systems_Director_Storage_Control.4.2.2.swtag" );
        File sc423SWTAG = new File ( dirHome + sep + "properties" + sep + "version" + sep + "IBM_Systems_Director_Storage_Control.4.2.3.swtag" );
        eTPCInstallToolsJar = new File ( dirHome + sep + "lib" + sep + "eTPCInstallTools.jar" );
        TPCAPIClientJar = new File ( dirHome + sep + "lib" + sep + "TPCAPIClient.jar" );
        scVersionProperties = new File ( dirHome + sep + "StorageControl" + sep + "SCVersion.properties" );
        haDirectory = new File ( dirHome + sep + "ha" + sep + "plugins" + sep + "tsa" );
        // The HA activation files sit under ha/plugins/tsa/activations; only the files are deleted
        // here, not the tsa directory itself.
        scActivationFile = new File ( haDirectory.getAbsolutePath() + sep + "activations" + sep + "STORAGE_CONTROL" );
        scMonitorScript = new File ( haDirectory.getAbsolutePath() + sep + "activations" + sep + "SCMonitor.sh" );
        scTarget = new File ( dirHome + sep + "StorageControl" + sep + "eclipse" );
        // Script names differ only by extension, .bat on Windows and .sh elsewhere.
        if ( OS_Name.contains ( "Win" ) )
        {
            uninstallSC = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "UninstallStorageControl.bat" );
            // Two uninstaller copies exist, one in StorageControl/bin and one in Director's bin
            // directory; both are removed below.
            uninstallSCInstaller = new File ( dirHome + sep + "bin" + sep + "UninstallStorageControl.bat" );
            createManagerFeatureScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "createManagerFeature.bat" );
            stopSCScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "stopStorageControl.bat" );
            startSCScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "startStorageControl.bat" );
            extractImageScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "SCExtractImage.bat" );
            discoverUnlockScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "SCDiscoverUnlock.bat" );
            scStatusScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "scstatus.bat" );
        }
        else
        {
            uninstallSC = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "UninstallStorageControl.sh" );
            uninstallSCInstaller = new File ( dirHome + sep + "bin" + sep + "UninstallStorageControl.sh" );
            createManagerFeatureScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "createManagerFeature.sh" );
            stopSCScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "stopStorageControl.sh" );
            startSCScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "startStorageControl.sh" );
            extractImageScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "SCExtractImage.sh" );
            discoverUnlockScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "SCDiscoverUnlock.sh" );
            scStatusScript = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "scstatus.sh" );
        }
        
        // Each exists test avoids counting a file that is already gone as a failed deletion.
        if ( etpcJavaopt.exists() )
        {
            // Each result is 0 or 3, so the running maximum becomes 3 after the first failure and
            // stays there.
            returnCode = Math.max ( returnCode, delete ( etpcJavaopt ) );
        }
        if ( scAdvmgrProperties.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scAdvmgrProperties ) );
        }
        if ( scLicense.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scLicense ) );
        }
        if ( scActivatorJar.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scActivatorJar ) );
        }
        if ( sc422SWTAG.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( sc422SWTAG ) );
        }
        if ( sc423SWTAG.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( sc423SWTAG ) );
        }
        if ( scVersionProperties.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scVersionProperties ) );
        }
        if ( eTPCInstallToolsJar.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( eTPCInstallToolsJar ) );
        }
        if ( TPCAPIClientJar.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( TPCAPIClientJar ) );
        }
        if ( uninstallSC.exists() )
        {
            //Do not delete the batch file at this time in WINDOWS HOSTS only, it may still be running
            if ( OS_Name.contains ( "Win" ) )
                logger.logp ( Level.INFO, CLASSNAME, classMethod, uninstallSC.getAbsolutePath() + " will delete itself." );
            else
            {
                // On Unix a running script may be deleted safely, so it is removed now.
                returnCode = Math.max ( returnCode, delete ( uninstallSC ) );
            }
        }
        if ( uninstallSCInstaller.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( uninstallSCInstaller ) );
        }
        if ( createManagerFeatureScript.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( createManagerFeatureScript ) );
        }
        if ( stopSCScript.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( stopSCScript ) );
        }
        if ( startSCScript.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( startSCScript ) );
        }
        if ( extractImageScript.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( extractImageScript ) );
        }
        if ( discoverUnlockScript.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( discoverUnlockScript ) );
        }
        if ( scStatusScript.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scStatusScript ) );
        }
        if ( scActivationFile.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scActivationFile ) );
        }
        if ( scMonitorScript.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scMonitorScript ) );
        }
        // scTarget is a directory; delete removes its contents first.
        if ( scTarget.exists() )
        {
            returnCode = Math.max ( returnCode, delete ( scTarget ) );
        }
        return returnCode;
    }
    
    /**
     * Removes Storage Control HA disk mirroring when the disk layout directory, the mirroring
     * script and the sc_disklayout.cfg file are present, then deletes the script; returns 4 on
     * command failure, 3 on deletion failure, or 0.
     */
    private int uninstallSCHAMirroring ()
    {
        String classMethod = "uninstallSCHAMirroring";
        int returnCode = POST_PROCESSING_SUCCESS;
        String sep = File.separator;
        
        // System_Root already ends with a separator, so "/" plus "opt" yields
        // /opt/ibm/vmi/data/disklayout.d.
        File disklayout = new File ( System_Root + "opt" + sep + "ibm" + sep + "vmi" + sep + "data" + sep + "disklayout.d" );
        //If SCHAConfigureMirror is present, continue
        File scHAConfigureMirror = new File ( dirHome + sep + "StorageControl" + sep + "bin" + sep + "SCHAConfigureMirror.sh" );
        // Without the disklayout.d directory nothing is checked further, and the script is left in
        // place.
        if ( disklayout.exists() )
        {
            if ( scHAConfigureMirror.exists() )
            {
                File scDiskLayout = new File( System_Root + "opt" + sep + "ibm" + sep + "vmi" + sep + "data" + sep + "disklayout.d" + sep + "sc_disklayout.cfg" );
                // The remove operation runs only when a Storage Control layout file exists;
                // otherwise just the script is deleted.
                if ( scDiskLayout.exists() ) 
                {
                    ShellCommand configureMirrorCommand = new ShellCommand( new String[]
                    {
                        dirHome + sep + "StorageControl" + sep + "bin" + sep + "SCHAConfigureMirror.sh",
                        "-o", "remove"
                    }, logger.getName() );
                    ShellCommand.ProcessResult result = configureMirrorCommand.execute();
                    if ( result.Return_Code != 0 )
                    {
                        logger.logp( Level.SEVERE, CLASSNAME, classMethod, "Failed removing Storage Control HA mirroring." ); 
                        // A failed mirror removal does not stop deletion of the script below.
                        returnCode = Math.max( returnCode, POST_PROCESSING_UNINSTALL_SC_HA_MIRRORING_FAILED );
                    }
                }
                if ( scHAConfigureMirror.exists() )
                {
                    // Deleting the script here means removeFiles, which runs later, has no entry
                    // for it.
                    returnCode = Math.max ( returnCode, delete ( scHAConfigureMirror ) );
                }
            }
        }
        return returnCode;
    }
    
    /**
     * Removes the Farm system registered for this host's address with smcli rmsys; returns 5 when
     * the command fails or 6 when Director is not running.
     */
    private int removeFarm ()
    {
        String classMethod = "removeFarm";
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "Removing Storage Control Farm..." );
        int returnCode = POST_PROCESSING_SUCCESS;
        String sep = File.separator;
        // The address is looked up before the Director check, so it is logged even when the
        // removal is skipped.
        String ip = getLocalHostName();
        
        if ( isDirectorActive() )
        {
            String removeSystemCommand = dirHome + sep + "bin" + sep + "smcli";
            ShellCommand removeSystemShellCommand = new ShellCommand ( new String[]
            {
                removeSystemCommand, "rmsys", "-t", "Farm", "-i", ip
            }, logger.getName() );
            ShellCommand.ProcessResult removeSystemResult = removeSystemShellCommand.execute();
            //Do not stop the uninstall if we fail, but notify the user.
            if ( removeSystemResult.Return_Code != 0 )
            {
                SCDisplayMessage.executeWithLogging ( new String[]
                {
                    "FAILED_FARM_REMOVAL"
                } );
                // The message goes to the user as well as the log, since the farm may need manual
                // removal.
                returnCode = POST_PROCESSING_REMOVE_FARM_FAILED;
            }
            else
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "Storage Control Farm removal was successful." );
        }
        else
        {
            logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Director is not active, cannot remove the Storage Control Farm." );
            
            //Set the return code.
            returnCode = POST_PROCESSING_DIRECTOR_NOT_ACTIVE;
        }
        return returnCode;
    }
    
    /**
     * Despite the name, returns the local address as text from getHostAddress, not a host name;
     * returns "" when the local host cannot be resolved.
     */
    public String getLocalHostName ()
    {
        String classMethod = "getLocalHostName";
        InetAddress localAddress;
        String localHostName = "";
        try
        {
            // getLocalHost resolves the machine's own name, so a name that does not resolve throws
            // UnknownHostException and leaves the result empty.
            localAddress = InetAddress.getLocalHost();
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Local Host IP address = " + localAddress );
            localHostName = localAddress.getHostAddress();
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "hostname = " + localHostName );
        }
        catch ( UnknownHostException ex )
        {
            logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Exception while getting hostname.", ex );
        }
        return ( localHostName );
    }

    /**
     * Deletes the TPCAdmin group with the command each platform offers: net localgroup on Windows,
     * rmgroup on AIX and groupdel on other Unix systems; returns 7 on failure, otherwise 0.
     */
    private int removeGroup ()
    {
        String classMethod = "removeGroup";
        int returnCode = POST_PROCESSING_SUCCESS;
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "Removing TPCAdmin group..." );
        
        //Check the OS type
        if ( OS_Name.contains ( "Win" ) )
        {
            ShellCommand deleteTPCGroupCommand = new ShellCommand ( new String[]
            {
                "net", "localgroup", TPCGroupName, "/delete"
            }, logger.getName() );
            ShellCommand.ProcessResult deleteTPCGroupCommandResult = deleteTPCGroupCommand.execute();
            if ( deleteTPCGroupCommandResult.Return_Code != 0 )
            {
                logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Error while removing " + TPCGroupName + " group." );
                returnCode = POST_PROCESSING_REMOVE_GROUP_FAILED;
            }
        }
        else if ( OS_Name.contains ( "AIX" ) )
        {
            // id -nG lists the database user's group names; the group is removed only if that list
            // mentions it.
            ShellCommand idCommand = new ShellCommand ( new String[]
            {
                "id", "-nG", dbUser
            }, logger.getName() );
            ShellCommand.ProcessResult idCommandResult = idCommand.execute();
            
            // Substring test, so a group such as TPCAdmins in the list also matches and leads to
            // an rmgroup attempt.
            if ( idCommandResult.OutputStream.contains ( TPCGroupName ) )
            {
                ShellCommand removeGroupCommand = new ShellCommand ( new String[]
                {
                    "rmgroup", TPCGroupName
                }, logger.getName() );
                ShellCommand.ProcessResult removeGroupCommandResult = removeGroupCommand.execute();
                if ( removeGroupCommandResult.Return_Code != 0 )
                {
                    SCDisplayMessage.executeWithLogging ( new String[]
                    {
                        "FAILED_REMOVING_USERGROUP"
                    } );
                    returnCode = POST_PROCESSING_REMOVE_GROUP_FAILED;
                }
            }
            else
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "The " + TPCGroupName + " group did not exist.  Nothing to remove." );
        }
        else
        {
            // Same membership check as the AIX branch, using groupdel, the group deletion command
            // on other Unix systems.
            ShellCommand idCommand = new ShellCommand ( new String[]
            {
                "id", "-nG", dbUser
            }, logger.getName() );
            ShellCommand.ProcessResult idCommandResult = idCommand.execute();
            
            if ( idCommandResult.OutputStream.contains ( TPCGroupName ) )
            {
                ShellCommand removeGroupCommand = new ShellCommand ( new String[]
                {
                    "groupdel", TPCGroupName
                }, logger.getName() );
                ShellCommand.ProcessResult removeGroupCommandResult = removeGroupCommand.execute();
                if ( removeGroupCommandResult.Return_Code != 0 )
                {
                    SCDisplayMessage.executeWithLogging ( new String[]
                    {
                        "FAILED_REMOVING_USERGROUP"
                    } );
                    returnCode = POST_PROCESSING_REMOVE_GROUP_FAILED;
                }
            }
            else
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "The " + TPCGroupName + " did not exist.  Nothing to remove." );
        }
        return returnCode;
    }
    
    //===
    // isDirectorActive
    // Checks to see if Director is active.  Director must be running to use smcli to issue any commands.
    //===
    private boolean isDirectorActive ()
    {
        // Runs Director's smstatus script and reports true only when its output contains "Active";
        // a missing script or any other output gives false.
        String classMethod = "isDirectorActive";
        logger.logp ( Level.INFO, CLASSNAME, classMethod, "Checking if Director is running..." );
        String sep = File.separator;
        File smstatus = null;
        // The status tool is smstatus.bat on Windows and smstatus without an extension elsewhere.
        if ( OS_Name.contains ( "Win" ) )
            smstatus = new File ( dirHome + sep + "bin" + sep + "smstatus.bat" );
        else
            smstatus = new File ( dirHome + sep + "bin" + sep + "smstatus" );
        // When the script is missing the status is unknown and callers treat Director as not
        // running.
        if ( smstatus.exists() )
        {
            ShellCommand smstatusCommand = new ShellCommand ( new String[]
            {
                smstatus.getAbsolutePath()
            }, logger.getName() );
            ShellCommand.ProcessResult smstatusCommandResult = smstatusCommand.execute();
            // Only standard output is searched; text on the error stream is ignored.
            if ( smstatusCommandResult.OutputStream.contains ( DIRECTOR_ACTIVE ) )
            {
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "Director is active." );
                return true;
            }
            logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Director is not active." );
            return false;
        }
        logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Cannot get Director status." );
        return false;
    }
    
    /**
     * Accepts only -i, silent mode, and -f, force-drop; the first other argument prints usage and
     * exits with code 3.
     */
    private void checkArgs ( String[] uninstallArgs )
    {
        String classMethod = "checkArgs";
        // No arguments means an interactive uninstall; repeated flags just set the same field
        // again.
        for ( int i = 0; i < uninstallArgs.length; i++ )
        {
            // Matching is exact and case-sensitive, so "-I" or "-i " is a usage error.
            if ( uninstallArgs[i].equals ( "-i" ) )
            {
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "-i option specified, starting silent uninstall." );
                silentUninstall = true;
            }
            else if ( uninstallArgs[i].equals ( "-f" ) )
            {
                logger.logp ( Level.INFO, CLASSNAME, classMethod, "-f option specified, enabling force-drop of TPCDB databse." );
                forceDropTPCDB = true;
            }
            else
            {
                //USAGE ERROR
                
                //Refer to OS usage.
                if ( OS_Name.contains ( "Win" ) )
                    SCDisplayMessage.executeWithLogging ( new String[]
                    {
                        "SHOW_INSTALL_USAGE_WINDOWS"
                    } );
                else
                    SCDisplayMessage.executeWithLogging ( new String[]
                    {
                        "SHOW_INSTALL_USAGE"
                    } );
                // Arguments before the bad one have already set their flags, but exiting makes
                // that irrelevant.
                exitUninstall ( UNINSTALL_FAILED_USAGE_ERROR );
            }
        }
    }
    
    /**
     * Writes the post-processing code and the exit code to the log, then ends the JVM; it never
     * returns, so callers need no code after it.
     */
    private void exitUninstall ( int returnCode )
    {
        String classMethod = "exitUninstall";
        // The post-processing code is always logged, at WARNING when non-zero, even on exits that
        // happen before post-processing began and therefore show 0.
        if( Post_Processing_Return_Code == POST_PROCESSING_SUCCESS )
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Post Processing Return Code = " + Post_Processing_Return_Code );
        else
            logger.logp ( Level.WARNING, CLASSNAME, classMethod, "Post Processing Return Code = " + Post_Processing_Return_Code );
        // Exit code 0 lines are logged at INFO; any failure code is logged at SEVERE so it stands
        // out in the log.
        if ( returnCode == UNINSTALL_SUCCESS )
        {
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "------------------------------------" );
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Exiting Uninstall.  Return Code = " + returnCode );
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "------------------------------------" );
        }
        else
        {
            logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "------------------------------------" );
            logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "Exiting Uninstall.  Return Code = " + returnCode );
            logger.logp ( Level.SEVERE, CLASSNAME, classMethod, "------------------------------------" );
        }
        // System.exit runs shutdown hooks, so logging handlers get the chance to flush, and the
        // given code becomes the process status.
        System.exit ( returnCode );
    }
    
    /**
     * Deletes the file, or the directory and its contents recursively.
     * @param deleteFile the file or directory to delete
     * @return POST_PROCESSING_REMOVE_FILE_FAILED if any deletion failed, otherwise 0
     */
    private static int delete ( File deleteFile )
    {
        // Deletion is depth first, because File.delete cannot remove a directory that still has
        // entries.
        String classMethod = "delete";
        int returnCode = POST_PROCESSING_SUCCESS;
        File files[];
        if ( deleteFile.isDirectory() )
        {
            // listFiles returns null if the directory cannot be read, in which case the loop below
            // would throw NullPointerException.
            files = deleteFile.listFiles();
            for ( int fileIndex = 0; fileIndex < files.length; fileIndex++ )
            {
                // Subdirectories recurse into this same method, which also deletes the
                // subdirectory itself when it returns.
                if ( files[fileIndex].isDirectory() )
                {
                    logger.logp ( Level.FINEST, CLASSNAME, classMethod, "Recursively deleting " + files[fileIndex].getAbsolutePath() );
                    returnCode = Math.max ( returnCode, delete ( files[fileIndex] ) );
                }
                else
                {
                    if ( files[fileIndex].delete() )
                        logger.logp ( Level.INFO, CLASSNAME, classMethod, "Successfully deleted " + files[fileIndex].getAbsolutePath() );
                    else
                    {
                        logger.logp ( Level.WARNING, CLASSNAME, classMethod, "Failed to delete " + files[fileIndex].getAbsolutePath() );
                        // A failure is recorded but the loop continues, so as many other entries
                        // as possible are still removed.
                        returnCode = Math.max ( returnCode, POST_PROCESSING_REMOVE_FILE_FAILED );
                    }
                }
            }
        }
        // Runs for plain files and emptied directories alike; if any child survived, this delete
        // also fails, e.g. one locked file gives two warnings but still returns 3.
        if ( deleteFile.delete() )
            logger.logp ( Level.INFO, CLASSNAME, classMethod, "Successfully deleted " + deleteFile.getAbsolutePath() );
        else
        {
            logger.logp ( Level.WARNING, CLASSNAME, classMethod, "Failed to delete " + deleteFile.getAbsolutePath() );
            returnCode = Math.max ( returnCode, POST_PROCESSING_REMOVE_FILE_FAILED );
        }
        return returnCode;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main ( String[] args )
    {
        // A copy of the argument array is passed, so the original args cannot be changed by the
        // uninstall.
        new StorageControlUninstall().execute ( args.clone() );
    }
}
