/*
 * Reports two version strings: the one in SCVersion.properties in the working directory and the
 * one installed under the director home's StorageControl directory. Both static getters read the
 * StorageControlVersion key the same way and log the result through the shared package logger. The
 * constructor attaches a LogFileHandler to that logger once; the getters themselves never set up
 * logging.
 */
package com.ibm.director.storagecontrol;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Reads Storage Control version information from SCVersion.properties files.
 */
public class GetVersion {

    /**
     * The same named logger that ETPCInstall configures, so a handler added by either serves both.
     */
    private final static Logger logger = Logger.getLogger("com.ibm.director.storagecontrol"); 
    private final DisplayMessage SCDisplayMessage = new DisplayMessage(logger.getName());

    /**
     * Same setup as ETPCInstall: fixed log path per platform, parent handlers off, and a
     * LogFileHandler added only when none of that class is present.
     */
    public GetVersion() {

        // Initialize settings & set up logging environment
        String logFile = "";

        if (System.getProperty("os.name").contains("Win")) {
            logFile = "C:" + "\\" + "Windows" + "\\" + "SCinst.log";
        } else {
            logFile = "/var/log/SCinst.log";
        }

        logger.setUseParentHandlers(false);
        // Add the LogFileHandler for our logger only if it is not already added
        ArrayList<String> validLogger = new ArrayList<String>();
        validLogger.add("com.ibm.director.storagecontrol.LogFileHandler");
        Handler[] list = logger.getHandlers();
        ArrayList<String> actualLogger = new ArrayList<String>();
        for (int i = 0; i < list.length; i++)
            actualLogger.add(list[i].getClass().getName());
        if (!actualLogger.containsAll(validLogger)) {
            try {
                LogFileHandler logFileHandler = new LogFileHandler(logFile, true);
                try {
                    logger.addHandler(logFileHandler);
                } catch (SecurityException e) {
                    // User does not have permissions to add handler to the Logger
                    SCDisplayMessage.executeWithoutLogging(new String[] { "LOG_FILE_HANDLER_NOT_CREATED", e.getMessage() });
                }
            } catch (IOException ioe) {
                // Cannot create file handler for the log file.
                SCDisplayMessage.executeWithoutLogging(new String[] { "LOG_FILE_HANDLER_NOT_CREATED", ioe.getMessage() });
            }
            // Set only on the path that tried to add a handler.
            logger.setLevel(Level.INFO);
        }
    }

    /**
     * @return  The version of Storage Control from SCVersion.properties in the current directory
     */
    public static String getSCNewVersion() {
        String methodName = "GetSCNewVersion";
        String scVersion = "";
        // Resolved against the process working directory, so the caller must run from the
        // directory holding this file.
        File scVersionFile = new File("SCVersion.properties");

        // A missing file returns the empty string; a file without the key returns null, since
        // getProperty gives null for an absent key.
        if (scVersionFile.exists()) {
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(scVersionFile)) {
                props.load(in);
            } catch (IOException aIOException) {
                // The error is only logged; whatever was loaded, possibly nothing, is still
                // queried, so the result can be null.
                logger.logp(Level.SEVERE, "GetVersion", methodName, "Exception while reading SCVersion properties file.", aIOException);
            }
            scVersion = props.getProperty("StorageControlVersion");
        }
        logger.logp(Level.INFO, "GetVersion", methodName, "SCVersion = " + scVersion);
        return scVersion;
    }

    /**
     * @return  The currently installed version of Storage Control 
     */
    public static String getSCCurrentVersion() {
        String methodName = "GetSCCurrentVersion";
        String scVersion = "";
        // Example: with a home of /opt/dir this reads
        // /opt/dir/StorageControl/SCVersion.properties.
        File scVersionFile = new File(GetHome.getDirHome() + File.separator + "StorageControl" + File.separator + "SCVersion.properties");

        // Same outcomes as getSCNewVersion: empty string without the file, null without the key.
        if (scVersionFile.exists()) {
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(scVersionFile)) {
                props.load(in);
            } catch (IOException aIOException) {
                logger.logp(Level.SEVERE, "GetVersion", methodName, "Exception while reading SCVersion properties file.", aIOException);
            }
            scVersion = props.getProperty("StorageControlVersion");
        }
        logger.logp(Level.INFO, "GetVersion", methodName, "SCVersion = " + scVersion);
        return scVersion;
    }

}
