/*
 * Writes a one-feature, one-plugin feature.xml stamped with the installed Storage Control version,
 * and removes that feature folder again. Both public methods work on the same featureDirectory, so
 * cleanupFeatures deletes what execute created. Each returns 0 or 1 and logs the cause instead of
 * throwing.
 */
package com.ibm.director.storagecontrol;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Writes and removes the Storage Control advanced manager feature of Director.
 */
public class CreateManagerFeature {

	private static final Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");
	private static final String CLASSNAME = "CreateManagerFeature";
	private static final String FEATURE_ID = "com.ibm.storagecontrol.feature";
	private static final String PLUGIN_ID = "com.ibm.storagecontrol.activator";

	/**
	 * Computed once per instance from GetHome.getDirHome(), giving
	 * <dirHome>/lwi/runtime/Activations/eclipse/features/com.ibm.storagecontrol.feature.
	 */
	private final File featureDirectory = new File(GetHome.getDirHome() + File.separator + "lwi" + File.separator + "runtime" + File.separator + "Activations"
			+ File.separator + "eclipse" + File.separator + "features" + File.separator + FEATURE_ID);

	/**
	 * Writes feature.xml for the installed version of Storage Control.
	 * @return  0, or 1 if it cannot be written
	 */
	public int execute() {
		final String methodName = "execute";
		// Example: with 4.2.3.build-00120 installed, both the feature and the plugin element carry
		// version="4.2.3.build-00120". With no installed version file the value can be empty, and
		// version="" is then written.
		String version = GetVersion.getSCCurrentVersion();
		File featureFile = new File(featureDirectory, "feature.xml");
		logger.logp(Level.INFO, CLASSNAME, methodName, "Creating " + featureFile.getAbsolutePath() + " for version " + version);

		// The result is not checked; if the folders cannot be made, opening the FileWriter throws
		// IOException and the method returns 1.
		featureDirectory.mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(featureFile))) {
			pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			pw.println("<feature id=\"" + FEATURE_ID + "\" label=\"Storage Control\" version=\"" + version + "\">");
			pw.println("   <plugin id=\"" + PLUGIN_ID + "\" version=\"" + version + "\"/>");
			pw.println("</feature>");
			// PrintWriter swallows write errors, so checkError, which also flushes, is the only
			// way a failed write reaches the catch below.
			if (pw.checkError()) {
				throw new IOException("Error while writing " + featureFile.getAbsolutePath());
			}
		} catch (IOException ioe) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Exception while creating the manager feature.", ioe);
			return 1;
		}
		return 0;
	}

	/**
	 * Removes the feature folder if it is there.
	 * @return  0, or 1 if it cannot be removed
	 */
	public int cleanupFeatures() {
		final String methodName = "cleanupFeatures";
		if (!featureDirectory.exists()) {
			logger.logp(Level.INFO, CLASSNAME, methodName, featureDirectory.getAbsolutePath() + " does not exist.  Nothing to remove.");
			return 0;
		}
		if (!delete(featureDirectory)) {
			logger.logp(Level.SEVERE, CLASSNAME, methodName, "Failed to remove " + featureDirectory.getAbsolutePath());
			return 1;
		}
		logger.logp(Level.INFO, CLASSNAME, methodName, "Removed " + featureDirectory.getAbsolutePath());
		return 0;
	}

	/**
	 * Children are deleted first because File.delete refuses a non-empty directory. A child's
	 * failure is not returned directly, but it leaves its parent non-empty, so the parent's
	 * delete, and finally cleanupFeatures, reports false.
	 */
	private boolean delete(File file) {
		File[] contents = file.listFiles();
		if (contents != null) {
			for (File content : contents) {
				delete(content);
			}
		}
		return file.delete();
	}
}
