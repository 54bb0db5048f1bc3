package com.ibm.director.storagecontrol;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")

/**
 * Formats console records as their message alone, for the verbose output of start and stop.
 */
public class LogConsoleRecordFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		// Only the message with its parameters filled in: no level, time, source or stack trace,
		// even when the record carries a throwable. line.separator gives \r\n on Windows.
		return formatMessage(record) + System.getProperty("line.separator");
	}
}
