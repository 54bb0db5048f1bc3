package com.ibm.director.storagecontrol;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Writes the records of the Storage Control logger to a log file as plain text.
 */
public class LogFileHandler extends FileHandler {

	public LogFileHandler(String logFile, boolean append) throws IOException {
		// FileHandler treats logFile as a pattern, so %t, %h, %g and %u in it are expanded. With
		// append false, the file is emptied on open.
		super(logFile, append);
		// Replaces FileHandler's default XMLFormatter.
		setFormatter(new SimpleFormatter());
	}
}
