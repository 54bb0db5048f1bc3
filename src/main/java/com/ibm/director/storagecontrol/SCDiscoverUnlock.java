/*
 * Registers this host's Storage Control farm with Director through smcli and unlocks it. execute
 * reads the database user and encoded password from Director's database.properties, confirms
 * through smstatus that Director is active, finds the local IP address, then runs smcli discover
 * and smcli accesssys. It returns 1 at the first step that fails, so accesssys runs only after
 * discover succeeded, and 0 means both smcli commands returned 0.
 */
package com.ibm.director.storagecontrol;

import com.ibm.lwi.security.crypto.PasswordUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Has Director discover the local Storage Control farm and unlock it with the credentials of the
 * database user.
 */
public class SCDiscoverUnlock {

	private static final Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");
	private static final String CLASSNAME = "SCDiscoverUnlock";
	/**
	 * Matched case-sensitively as a substring of the smstatus output, so "Inactive" does not
	 * match.
	 */
	private static final String DIRECTOR_ACTIVE = "Active";

	/**
	 * @return  0 when the farm was discovered and unlocked, else 1
	 */
	public int execute() {
		final String methodName = "execute";
		String sep = File.separator;
		String dirHome = GetHome.getDirHome();
		String smcli = dirHome + sep + "bin" + sep + "smcli";
		// Only smstatus takes a .bat name on Windows; smcli is called by the same bare path on
		// every platform.
		File smstatus = new File(dirHome + sep + "bin" + sep + (System.getProperty("os.name").contains("Win") ? "smstatus.bat" : "smstatus"));

		// The farm is unlocked with the database user and its decoded password.
		Properties dbProperties = new Properties();
		try (InputStream in = new FileInputStream(dirHome + sep + "lwi" + sep + "conf" + sep + "overrides" + sep + "database.properties")) {
			dbProperties.load(in);
		} catch (IOException ioe) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Failed while reading database.properties file.", ioe);
			return 1;
		}
		String dbUser = dbProperties.getProperty("rcs.dbuser");
		// The stored value is in the form passwordDecode takes; the decoded text is what accesssys
		// receives after -p.
		String dbPassword = PasswordUtil.passwordDecode(dbProperties.getProperty("rcs.dbpassword"));
		logger.logp(Level.INFO, CLASSNAME, methodName, "dbUser = " + dbUser);

		// smcli needs Director to be running.
		if (!smstatus.exists() || !new ShellCommand(new String[] {smstatus.getAbsolutePath()}, logger.getName()).execute().OutputStream.contains(DIRECTOR_ACTIVE)) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Director is not active, cannot discover and unlock the Storage Control farm.");
			return 1;
		}

		String ip;
		try {
			// The same address is passed to both smcli calls, so accesssys unlocks exactly the
			// system that discover just added.
			ip = InetAddress.getLocalHost().getHostAddress();
			logger.logp(Level.INFO, CLASSNAME, methodName, "Local Host IP address = " + ip);
		} catch (UnknownHostException e) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Exception while getting hostname.", e);
			return 1;
		}

		// ShellCommand gets this logger's name here, so unlike the accesssys call below, this
		// command line may reach the log.
		ShellCommand.ProcessResult discoverResult = new ShellCommand(new String[] {smcli, "discover", "-t", "Farm", "-i", ip}, logger.getName()).execute();
		if (discoverResult.Return_Code != 0) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Discovering the Storage Control farm failed.");
			return 1;
		}

		// The empty logger name keeps the password on this command line out of the log.
		ShellCommand.ProcessResult accessResult = new ShellCommand(new String[] {smcli, "accesssys", "-i", ip, "-u", dbUser, "-p", dbPassword}, "").execute();
		if (accessResult.Return_Code != 0) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Unlocking the Storage Control farm failed.  Return Code = " + accessResult.Return_Code);
			return 1;
		}
		logger.logp(Level.INFO, CLASSNAME, methodName, "Storage Control farm discovered and unlocked.");
		return 0;
	}
}
