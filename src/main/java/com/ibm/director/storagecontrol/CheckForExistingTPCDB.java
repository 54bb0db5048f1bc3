/*
 * Decides, before a new database is installed, whether an existing TPCDB database must be removed,
 * and removes it when allowed. execute reads the database home and user from the director's
 * database.properties, runs a database directory listing through ShellCommand, and scans the
 * output for a TPCDB entry. When one is found, the user's answer or the force flag decides between
 * aborting and tearing down: killing the first server process whose command line holds the TPC
 * device/apps/was path, dropping TPCDB, then deleting the install directory through
 * deleteDirectory. execute returns 0 to continue, 1 on a read failure or a silent run without
 * force, and 2 on a refusal.
 */
package com.ibm.director.storagecontrol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\n" +
		   "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

public class CheckForExistingTPCDB {

	/**
	 * Passed to every logp call as the source class.
	 */
	private static final String CLASSNAME = "CheckForExistingTPCDB";
	
	private final Logger logger;
	/**
	 * Resolved once per instance; the database.properties path is built under it.
	 */
	private final String dirHome = GetHome.getDirHome();

	/**
	 * Compared with equals, so only this exact lowercase string counts as consent; "Y" or "yes"
	 * count as no.
	 */
	private static final String USER_RESPONSE_YES  = "y";

	/**
	 * The same logger name is handed to DisplayMessage and ShellCommand, so all their records go
	 * to this logger.
	 */
	public CheckForExistingTPCDB(String loggerName) {
        logger = Logger.getLogger(loggerName);
	}

	/**
	 * Interactive without force prompts the user; force skips the prompt and allows the drop in
	 * either mode; non-interactive without force returns 1.
	 */
	public int execute(boolean nonInteractive, boolean forceFlag) {
		final String methodName = "CheckForExistingTPCDB";
		DisplayMessage message = new DisplayMessage(logger.getName());

		// Example: with a director home of /opt/dir on Linux this gives
		// /opt/dir/lwi/conf/overrides/database.properties.
		String dbPropertiesPath = dirHome +
		                          System.getProperty("file.separator") +
		                          "lwi" +
		                          System.getProperty("file.separator") +
		                          "conf" +
		                          System.getProperty("file.separator") +
		                          "overrides" +
		                          System.getProperty("file.separator") +
		                          "database.properties";
		logger.logp(Level.INFO, CLASSNAME, methodName, "database.properties path = " + dbPropertiesPath);
		
		// Read the contents of the database.properties file into a string.
		String dbPropertyContent = "";
		// Lines are rejoined with the platform line separator so the Scanner below can split them
		// again.
		try (BufferedReader br = new BufferedReader(new FileReader(dbPropertiesPath))) {
		    String dbPropertyLine = br.readLine();
		    while (dbPropertyLine != null) {
		        dbPropertyContent += dbPropertyLine + System.getProperty("line.separator");
		        dbPropertyLine = br.readLine();
		    }
		} catch (IOException ioe) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Error reading database.properties file.", ioe);
			// Without the properties the database home and user are unknown, so no command is run.
			return 1;
        }
		
		// Scan for DBMS properties in the database.properties file, and get the values.
		String dbmsAppHome = "", dbuser = "";
		Scanner dbPropertyScanner = new Scanner(dbPropertyContent);
		while (dbPropertyScanner.hasNextLine()) {
			String propertyLine = dbPropertyScanner.nextLine();
			// Matching is by substring, and a later matching line overwrites an earlier value; the
			// key is stripped only when the line uses the form "key = value" with one space on
			// each side of "=".
			if (propertyLine.contains("rcs.DbmsDatabaseAppHome")) {
				dbmsAppHome = propertyLine.replace("rcs.DbmsDatabaseAppHome = ", "");
				logger.logp(Level.INFO, CLASSNAME, methodName, "DbmsDatabaseAppHome = " + dbmsAppHome);
			}
			if (propertyLine.contains("rcs.dbuser")) {
				dbuser = propertyLine.replace("rcs.dbuser = ", "");
				logger.logp(Level.INFO, CLASSNAME, methodName, "dbuser = " + dbuser);
			}
		}
				
		// Check to see if TPCDB exists.
		logger.logp(Level.INFO, CLASSNAME, methodName, "Checking for existing TPCDB...");
		ShellCommand sc;
		String[] parm;

		// On Windows the listing goes through the db2cmd launcher in the database home's bin
		// directory; elsewhere su - runs it as dbuser in a login shell.
		if (System.getProperty("os.name").contains("Win")) {
			parm = new String[] {dbmsAppHome + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "db2cmd", "/w", "/i", "/c", "db2 list database directory"};
		} else {
			parm = new String[] {"/bin/su", "-", dbuser, "-c", dbmsAppHome + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "db2 list database directory"};
		}	
		sc = new ShellCommand(parm, logger.getName());
		// Only the captured output is scanned; if no line matches, the method falls through and
		// returns 0 as when no database exists.
		ShellCommand.ProcessResult result = sc.execute();

		boolean foundTPCDB = false;
		Scanner outputScanner = new Scanner(result.OutputStream);
		while(outputScanner.hasNextLine()) {
			String outputLine = outputScanner.nextLine();
			// matches() needs the whole line to end in "= TPCDB": "Database name = TPCDB" counts,
			// while "= TPCDB2" or trailing spaces do not.
			if (outputLine.contains("Database name") && outputLine.matches(".*= TPCDB$")){
				foundTPCDB = true;
			}
		}

		// If TPCDB exists, ask user if we can drop it before installing a new DB.
		if (foundTPCDB) {
			logger.logp(Level.INFO, CLASSNAME, methodName, "Found existing TPCDB database.");
			// Stays "n" if reading input throws; with forceFlag set it is never consulted.
			String userResponse = "n";

			if (!nonInteractive) {
				if (!forceFlag) {
					 // Prompt the user to remove the existing TPCDB, or cancel installation.
	                message.executeWithLogging(
	                        new String[] {"EXISTING_TPCDB"});
	                // Wait for user input.
	                InputStreamReader inr = new InputStreamReader(System.in);
	                BufferedReader br = new BufferedReader(inr);
	                try {
	                	// Only an exact lowercase "y" counts as yes; readLine returns null at end
	                	// of input, which counts as no.
	                	userResponse = br.readLine();
	                } catch(Exception ie) {
	                	// After a read failure userResponse is still "n", so the method goes on to
	                	// return 2.
	                	logger.logp(Level.SEVERE, CLASSNAME, methodName, "Exception while reading user input.", ie);
	                }
				}
			} else {
				if (!forceFlag) {
					// Non-interactive mode, and user did not specify -f option to remove the TPCDB and
					// continue installation with the new database.
					message.executeWithLogging(new String[] {"SILENT_NO_FORCE_FLAG"});
					logger.logp(Level.SEVERE, CLASSNAME, methodName,
								"Installation running in non-interactive mode, but -f was not specified to remove existing database.");
						// Returns 1 rather than the refusal code 2, since no one could be asked.
						return 1;
				}
			}
			// Example: interactive, no force, answer "Y" gives 2; any run with forceFlag goes to
			// the teardown branch.
			if (!USER_RESPONSE_YES.equals(userResponse) && !forceFlag) {
				// User answered No to removing the TPCDB, and did not use the Force flag.
				// Abort Storage Control installation.
				logger.logp(Level.WARNING, CLASSNAME, methodName, "User selected not to remove an existing TPCDB.  Aborting Storage Control Install.");
				return 2;
			} else {
				// User answered Yes to deleting the TPCDB, or used the -f flag. 
				// Stop running TPC Server, and hard-drop the TPCDB.

				logger.logp(Level.INFO, CLASSNAME, methodName, "Checking for TPC Server Process...");
				// Ends as the process ID to kill, or empty; each non-matching line resets it so a
				// stale line never survives the loop.
				String line = "";

				//--- Kill any currently running TPC Server Process ---------------------------------------------------
				if (System.getProperty("os.name").contains("Win")) {
					// wmic lists every java.exe process with its command line and process ID.
					parm = new String[] {"wmic", "PROCESS", "where", "name=\"java.exe\"", "get", "ProcessId,CommandLine"};
					sc = new ShellCommand(parm, logger.getName());
					result = sc.execute();
					logger.logp(Level.INFO, CLASSNAME, methodName, result.toString());


					outputScanner = new Scanner(result.OutputStream);
					while(outputScanner.hasNextLine()) {
						line = outputScanner.nextLine();
						// The backslashes are joined by concatenation so the match is on
						// TPC\device\apps\was literally.
						if (line.contains("TPC" + "\\" + "device" + "\\" + "apps" + "\\" + "was")){
							// The process ID is the last column of the wmic output
							outputScanner = new Scanner(line);
							while (outputScanner.hasNext()) {
								line = outputScanner.next();
							}
							// Only the first matching process is handled.
							break;
						} else {
							line = "";
						}
					}

				} else {
					// ps -ef lists every process with its full command line, which holds the
					// server path.
					parm = new String[] {"/bin/ps", "-ef"};
					sc = new ShellCommand(parm, logger.getName());
					result = sc.execute();
					logger.logp(Level.INFO, CLASSNAME, methodName, result.toString());

					outputScanner = new Scanner(result.OutputStream);
					while(outputScanner.hasNextLine()) {
						line = outputScanner.nextLine();
						if (line.contains("TPC/device/apps/was")){
							// The process ID is the second column of the ps -ef output (after UID)
							outputScanner = new Scanner(line);
							// Cleared first so a matching line with fewer than two tokens yields
							// no PID.
							line = "";
							if (outputScanner.hasNext()) {
								outputScanner.next();
							}
							if (outputScanner.hasNext()) {
								line = outputScanner.next();
							}
							break;
						} else {
							line = "";
						}
					}
				}

				// Test for "no process found"
				if (line.isEmpty()) {
					logger.logp(Level.INFO, CLASSNAME, methodName, "No TPC Server process running.  OK to continue.");

				} else {
					// try to kill TPC Server process
					logger.logp(Level.INFO, CLASSNAME, methodName, "Attempting to kill TPC Server process " + line);
					if (System.getProperty("os.name").contains("Win")) {
						parm = new String[] {"tskill", line};
					} else {
						// Both commands take the bare PID found above; kill -9 cannot be caught by
						// the process.
						parm = new String[] {"kill", "-9", line};
					}

					sc = new ShellCommand(parm, logger.getName());
					result = sc.execute();
					logger.logp(Level.INFO, CLASSNAME, methodName, result.toString());
					// Only a positive return code is reported, and the drop still runs afterwards.
					if (result.Return_Code > 0){
						logger.logp(Level.WARNING, CLASSNAME, methodName, "Warning:  Could not kill the TPC server process.");
					}
				}

				//--- Run the DROP DATABASE command -------------------------------------------------------------------
				logger.logp(Level.INFO, CLASSNAME, methodName, "Dropping the existing TPCDB...");

				if (System.getProperty("os.name").contains("Win")) {
					// Same launch pattern as the listing, so the drop runs as the same user with
					// the same environment.
					parm = new String[] {dbmsAppHome + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "db2cmd", "/w", "/i", "/c", "db2 drop database TPCDB"};
				} else {
					parm = new String[] {"/bin/su", "-", dbuser, "-c", dbmsAppHome + System.getProperty("file.separator") + "bin" + System.getProperty("file.separator") + "db2 drop database TPCDB"};
				}

				sc = new ShellCommand(parm, logger.getName());
				result = sc.execute();
				logger.logp(Level.INFO, CLASSNAME, methodName, result.toString());
				// A failed drop is only logged; execute still returns 0.
				if (result.Return_Code > 0){
					logger.logp(Level.WARNING, CLASSNAME, methodName, "Warning:  Could not drop the existing database.");
				}
				
				// Delete the /TPC directory
				line = "";
				String basicPath = "";
				// The install directory is a fixed path per platform, not read from configuration.
				if (System.getProperty("os.name").contains("Win")) {
					basicPath = "C:\\Program Files\\IBM\\TPC";
				} else {
					basicPath = "/opt/IBM/TPC";
				}
				File tpcDirectory = new File(basicPath);
				logger.logp(Level.INFO, CLASSNAME, methodName, "Attempting to delete directory " + basicPath);
				
				// A missing directory is not an error.
				if(tpcDirectory.exists()) {
					boolean deleteResult = deleteDirectory(tpcDirectory);
					if (!deleteResult) {
						// Incomplete deletion is a warning only; the return value stays 0.
						logger.logp(Level.WARNING, CLASSNAME, methodName, "Unable to delete all contents of " + basicPath); 
					}
				} else {
					logger.logp(Level.INFO, CLASSNAME, methodName, "Directory " + basicPath + " does not exist.  Ok to continue.");
				}
				
			}
		}
		return 0;
	}

	/**
	 * Deletes depth first: files are removed, subdirectories recursed into, then path itself; the
	 * result reports only whether path itself was deleted, which fails if any child survived
	 * because File.delete refuses a non-empty directory.
	 */
	private boolean deleteDirectory(File path) {
		final String methodName = "deleteDirectory";

		// Recursively delete all files in the directory
		File[] dirContents = path.listFiles();
		for (int i = 0; i < dirContents.length; i++ ) {
			if (dirContents[i].isDirectory()) {
				logger.logp(Level.FINEST, CLASSNAME, methodName, "Recursively deleting " + dirContents[i].getAbsolutePath() + " directory.");
				deleteDirectory(dirContents[i]);
			} else {
				logger.logp(Level.INFO, CLASSNAME, methodName, "Deleting file " + dirContents[i].getAbsoluteFile());
				dirContents[i].delete();
			}
		}
		
		logger.logp(Level.INFO, CLASSNAME, methodName, "Deleting directory " + path.getAbsolutePath());
		return path.delete();
	}
	
}
