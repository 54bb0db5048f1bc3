package com.ibm.director.storagecontrol;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Gives the fixed install locations of Director and of the embedded device server (eTPC).
 */
public class GetHome {

	/**
	 * @return  The Director home
	 */
	public static String getDirHome() {
		// Any os.name containing "Win", e.g. "Windows Server 2008", gets the Windows paths. Every
		// other system gets the Unix paths.
		if (System.getProperty("os.name").contains("Win")) {
			return "C:\\Program Files\\IBM\\Director";
		}
		return "/opt/ibm/director";
	}

	/**
	 * @return  The eTPC home, the installLocation of setupISPC.iss
	 */
	public static String getTPCHome() {
		if (System.getProperty("os.name").contains("Win")) {
			return "C:\\Program Files\\IBM\\TPC";
		}
		// Upper-case IBM here, lower-case ibm for Director. Unix paths are case-sensitive, so the
		// two must stay as written.
		return "/opt/IBM/TPC";
	}
}
