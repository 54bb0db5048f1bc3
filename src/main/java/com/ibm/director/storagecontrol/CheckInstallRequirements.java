package com.ibm.director.storagecontrol;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Checks what a fresh install of Storage Control needs before eTPC is installed.
 */
public class CheckInstallRequirements {

	private static final Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");
	private static final String CLASSNAME = "CheckInstallRequirements";

	/**
	 * @param args  {dirHome, "true" for a silent install, "true" to force-drop an existing TPCDB}
	 * @return  0 to go on, 1 on an error, 2 when the user declines to drop an existing TPCDB
	 */
	public int execute(String[] args) {
		final String methodName = "execute";
		// args must hold at least three entries; with fewer, the log call throws
		// ArrayIndexOutOfBoundsException before any check runs.
		logger.logp(Level.INFO, CLASSNAME, methodName, "Checking install requirements for " + args[0] + ", silent = " + args[1] + ", force = " + args[2]);
		// Boolean.parseBoolean is true only for "true" in any case. Anything else, null included,
		// counts as false, so a wrong flag means interactive and no force.
		int returnCode = new CheckForExistingTPCDB(logger.getName()).execute(Boolean.parseBoolean(args[1]), Boolean.parseBoolean(args[2]));
		logger.logp(Level.INFO, CLASSNAME, methodName, "Return code = " + returnCode);
		return returnCode;
	}
}
