package com.ibm.director.storagecontrol;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Clears what the eTPC uninstaller leaves behind: the TPCDB database and the TPC directory.
 */
public class CheckUninstall {

	private static final Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");
	private static final String CLASSNAME = "CheckUninstall";

	/**
	 * @param args  {dirHome, "1" for a non-interactive run, "1" to force-drop TPCDB}
	 * @return  the return code of CheckForExistingTPCDB, 0 when all was cleared
	 */
	public int execute(String[] args) {
		final String methodName = "execute";
		// args must hold at least three entries, or this throws before the check.
		logger.logp(Level.INFO, CLASSNAME, methodName, "Checking uninstall of " + args[0] + ", non-interactive = " + args[1] + ", force = " + args[2]);
		// Here a flag is on only for exactly "1". Unlike the install check, "true" counts as off,
		// so callers of the two classes must not swap flag styles.
		int returnCode = new CheckForExistingTPCDB(logger.getName()).execute("1".equals(args[1]), "1".equals(args[2]));
		logger.logp(Level.INFO, CLASSNAME, methodName, "Return code = " + returnCode);
		return returnCode;
	}
}
