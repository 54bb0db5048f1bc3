/*
 * Writes the response file setupISPC.iss for a silent install from the director's database
 * settings. main constructs the class, whose constructor attaches a LogFileHandler to the shared
 * package logger once, then calls readDirectorPropertyFile. That method loads database.properties,
 * requires a provider containing DB2Provider, writes the stored encrypted password to encpfile,
 * decodes it and passes user, password and port to createETPCISSFile, which writes fixed installer
 * options around those values. Failures end the process with exit code 1 or 10; success exits with
 * 0.
 */
package com.ibm.director.storagecontrol;

import com.ibm.lwi.security.crypto.PasswordUtil;
import com.tivoli.srm.util.SRMCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

// This program is used for creating the setupISPC.iss file.


@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\n" +
		   "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

public class ETPCInstall {

	/**
	 * Looked up by the same name in GetVersion, so handlers and level set here apply there too.
	 */
	private final static Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");
	private final DisplayMessage SCDisplayMessage = new DisplayMessage(logger.getName());
	private final String dirHome = GetHome.getDirHome();

	
	/**
	 * The log file is fixed per platform; turning off parent handlers keeps records out of the
	 * root logger's handlers.
	 */
	public ETPCInstall() {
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
	    for(int i=0;i<list.length;i++)
	    	actualLogger.add(list[i].getClass().getName());
	    if(!actualLogger.containsAll(validLogger)) {
	    	try {
	    		LogFileHandler logFileHandler = new LogFileHandler(logFile, true);
	    		try {
	    			logger.addHandler(logFileHandler);
	    		} catch(SecurityException e) {
	    			// User does not have permissions to add handler to the Logger
	    			SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", e.getMessage()});
	    		}
	    	} catch (IOException ioe) {
	    		// Cannot create file handler for the log file.
	    		SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", ioe.getMessage()});
	    	}
	    	// Set only when a handler was missing, even if creating it failed; otherwise the
	    	// existing level is kept.
	    	logger.setLevel(Level.INFO);
	    }	
	}
	
	private void readDirectorPropertyFile () {
		
		final String methodName = "readDirectorPropertyFile";

		String dirDatabasePropertyFilePathName = dirHome +
												 File.separator +
												 "lwi" +
												 File.separator +
												 "conf" +
												 File.separator +
												 "overrides" +
												 File.separator +
												 "database.properties";
		logger.logp(Level.INFO, getClass().getName(), methodName,
				"Director database.properties file = " + dirDatabasePropertyFilePathName);

		try {
			File dbPropertyFile = new File(dirDatabasePropertyFilePathName);
			Properties dbProperties = new Properties();
			// Properties.load accepts "=" or ":" between key and value with optional spaces.
			try (FileInputStream dbPropertyStream = new FileInputStream(dbPropertyFile)) { dbProperties.load(dbPropertyStream); }
			
			// Check the database provider
			String dirDBProvider = dbProperties.getProperty("rcs.dbprovider");
			logger.logp(Level.INFO, getClass().getName(), methodName,
					"dbprovider = " + dirDBProvider);
					
			// Any provider not containing DB2Provider exits with 1 before any file is written.
			if(!dirDBProvider.contains("DB2Provider")){
				logger.logp(Level.INFO, getClass().getName(), methodName,
						"Invalid Database configuration found. ");
				System.exit(1);
			}
					
			String dbUser = dbProperties.getProperty("rcs.dbuser");
			logger.logp(Level.INFO, getClass().getName(), methodName,
					"dbUser = " + dbUser);

			String dbEncryptedPassword = dbProperties.getProperty("rcs.dbpassword");
			logger.logp(Level.INFO, getClass().getName(), methodName,
					"dbEncryptedPassword = " + (dbEncryptedPassword == null ? "null" : "********"));

			String dbPort = dbProperties.getProperty("rcs.dbport");
			logger.logp(Level.INFO, getClass().getName(), methodName,
					"dbPort = " + dbPort);
			
			// Written to the working directory, like setupISPC.iss; autoflush writes the line on
			// println.
			PrintWriter encpfileWriter = new PrintWriter(new FileWriter("encpfile"), true);
			encpfileWriter.println(dbEncryptedPassword);
			encpfileWriter.close();

			//Create the setupISPC.iss file and will add the relevant info into in from the property file
			createETPCISSFile(dbUser, PasswordUtil.passwordDecode(dbEncryptedPassword), dbPort, "localhost");

			logger.logp(Level.INFO, getClass().getName(), methodName,
					"Finished reading Director properties file.");
			

		} catch (IOException aIOException) {
			logger.logp(Level.SEVERE, getClass().getName(), methodName,
					"Exception while reading Director properties file.", aIOException);
			// Exit code 10 tells an I/O failure apart from the provider and write failures, which
			// exit with 1.
			System.exit(10);
		}		
	}
	
	/**
	 * The fourth argument is written as the device server name.
	 */
	private void createETPCISSFile (String dbUser, String dbPassword, String dbPort, String localhost) {
		final String methodName = "createETPCISSFile";
		
		logger.logp(Level.INFO, getClass().getName(), methodName,
				"Creating setupISPC.iss file...");
		logger.logp(Level.INFO, getClass().getName(), methodName,
				"DBUSER = " + dbUser);
		logger.logp(Level.INFO, getClass().getName(), methodName,
				"DBPort = " + dbPort);
		logger.logp(Level.INFO, getClass().getName(), methodName,
				"localhost = " + localhost);


		PrintWriter pw;
		try{
			// An existing setupISPC.iss is overwritten; without autoflush the lines reach the file
			// when close flushes them.
			pw = new PrintWriter(new FileWriter("setupISPC.iss"), false);
			
			// Apart from user, port, host and password, every option value here is fixed.
			pw.println("-V varTPCSUGrp=TPCAdmin");
			pw.println("-P installLocation=\"C:\\Program Files\\IBM\\TPC\"");
			pw.println("-V varDBAdmUsr=" + dbUser);
			pw.println("-V varDevSrvPort=9550");
			pw.println("-V varSNMPTrapPort=49153");
			pw.println("-V varDevSrvName=" + localhost);
			pw.println("-V varCheckMemorySize=false");
			pw.println("-V varDBPort=" + dbPort);
			pw.println("-V varNeverListenOnSnmpTrapPort=true");
			
			// The password decoded by PasswordUtil is encrypted again with SRMCrypto before it is
			// written.
			String varDBAdmPW = SRMCrypto.encrypt(dbPassword);
			// Every "=" in the encrypted value is written as the entity &#61;, so no raw "="
			// appears after the key's own "=".
			varDBAdmPW = varDBAdmPW.replaceAll("=", "&#61;");
			pw.println("-V varDBAdmPW=" + varDBAdmPW);

			pw.close();

		} catch(Exception une){
			// Any exception here, including one from encryption, exits with 1.
			logger.logp(Level.SEVERE, getClass().getName(), methodName,
					"Exception while creating setupISPC.iss file.", une);
			System.exit(1);
		}

		logger.logp(Level.INFO, getClass().getName(), methodName,
				"Created setupISPC.iss file.");
	}
	
	public static void main(String[] args) {
		// Constructing first makes the log handler exist before the first record; exit 0 is
		// reached only if no earlier step exited.
		ETPCInstall etpcInstall = new ETPCInstall();
		etpcInstall.readDirectorPropertyFile();
		System.exit(0);
	}
}
