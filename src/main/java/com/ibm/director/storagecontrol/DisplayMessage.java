package com.ibm.director.storagecontrol;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Shows the user texts of Storage Control. The first argument is the key of the text in
 * StorageControlMessages; the others fill its {0}, {1}, ...
 */
public class DisplayMessage {

	private static final String CLASSNAME = "DisplayMessage";
	/**
	 * Loaded once, on first use of the class. A missing bundle throws MissingResourceException
	 * there, and the class cannot initialize.
	 */
	private static final ResourceBundle messages =
			ResourceBundle.getBundle("com.ibm.director.storagecontrol.StorageControlMessages");

	private final Logger logger;

	public DisplayMessage(String loggerName) {
		logger = Logger.getLogger(loggerName);
	}

	/**
	 * Prints the text to standard output and logs it.
	 */
	public void executeWithLogging(String[] args) {
		final String methodName = "executeWithLogging";
		String message = getMessage(args);
		System.out.println(message);
		logger.logp(Level.INFO, CLASSNAME, methodName, message);
	}

	/**
	 * Prints the text to standard output only, for use before the log file exists.
	 */
	public void executeWithoutLogging(String[] args) {
		System.out.println(getMessage(args));
	}

	private static String getMessage(String[] args) {
		// args[0] is the key, so empty args throw, and so does an unknown key. For a text
		// "Updating {0} to {1}." and args {key, "a", "b"}, this gives "Updating a to b.".
		// MessageFormat drops single quotes, so texts must write an apostrophe as ''.
		return MessageFormat.format(messages.getString(args[0]), (Object[]) Arrays.copyOfRange(args, 1, args.length));
	}

	/**
	 * Prints without logging, like executeWithoutLogging.
	 */
	public static void main(String[] args) {
		System.out.println(getMessage(args));
	}
}
