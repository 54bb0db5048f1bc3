package com.ibm.director.storagecontrol;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Keeps the logging level of the eTPC device server in step with the logging level of Director.
 */
public class SetETPCLoggingLevel {

	private static final Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");
	private static final String CLASSNAME = "SetETPCLoggingLevel";
	/**
	 * In java.util.logging properties, ".level" is the level of the root logger.
	 */
	private static final String LEVEL_KEY = ".level";

	/**
	 * Copies the .level value of Director's logging.properties into the device server's
	 * logging.properties. If either file is missing, this is logged and nothing changes.
	 */
	public void execute(String dirHome, String tpcHome) {
		final String methodName = "execute";
		String sep = File.separator;
		File dirLoggingFile = new File(dirHome + sep + "lwi" + sep + "conf" + sep + "logging.properties");
		File tpcLoggingFile = new File(tpcHome + sep + "device" + sep + "conf" + sep + "logging.properties");

		try {
			Properties dirLogging = new Properties();
			try (InputStream in = new FileInputStream(dirLoggingFile)) {
				dirLogging.load(in);
			}
			// Properties skips the separator and the whitespace around it, so ".level = INFO"
			// gives "INFO".
			String level = dirLogging.getProperty(LEVEL_KEY);
			logger.logp(Level.INFO, CLASSNAME, methodName, "Director logging level = " + level);
			if (level == null) {
				logger.logp(Level.WARNING, CLASSNAME, methodName, "No " + LEVEL_KEY + " in " + dirLoggingFile.getAbsolutePath() + ".  eTPC logging level not changed.");
				return;
			}

			// Replace the .level line of the eTPC file, or add one if it has none.
			List<String> tpcLines = Files.readAllLines(tpcLoggingFile.toPath());
			boolean replaced = false;
			for (int i = 0; i < tpcLines.size(); i++) {
				// The key is the text before the first "=" or ":". A commented line "#.level=..."
				// does not match, and neither does a line that separates key and value with
				// whitespace alone. Every matching line is replaced, not just the first.
				if (tpcLines.get(i).split("[=:]", 2)[0].trim().equals(LEVEL_KEY)) {
					// Any trailing text on the old line is dropped; the line always reads e.g.
					// ".level = INFO".
					tpcLines.set(i, LEVEL_KEY + " = " + level);
					replaced = true;
				}
			}
			if (!replaced) {
				tpcLines.add(LEVEL_KEY + " = " + level);
			}
			// Rewrites the whole file as UTF-8 with the platform line separator, ending with a
			// newline.
			Files.write(tpcLoggingFile.toPath(), tpcLines);
			logger.logp(Level.INFO, CLASSNAME, methodName, "eTPC logging level set to " + level + " in " + tpcLoggingFile.getAbsolutePath());
		} catch (IOException ioe) {
			// The method returns normally on any read or write error, so the caller cannot tell
			// the level was not set.
			logger.logp(Level.WARNING, CLASSNAME, methodName, "Could not set the eTPC logging level.  eTPC logging level not changed.", ioe);
		}
	}
}
