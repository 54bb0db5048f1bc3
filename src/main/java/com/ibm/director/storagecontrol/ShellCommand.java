package com.ibm.director.storagecontrol;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright
(
"\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n"
)
public class ShellCommand
{
	private final Logger logger;
	private final String[] Command;
	private final String LoggerName;
	
	public ShellCommand(String[] command, String loggername)
	{
		this.Command = command.clone();
		this.LoggerName = loggername;
		logger = Logger.getLogger(loggername);
	}
	
	public ProcessResult execute()
	{
		final String CLASSNAME = "ShellCommand";
		final String METHOD = "execute";
		final Level SAVEDLEVEL = logger.getLevel();
		
		// An empty logger name silences logging for this call; the previous level is put back at
		// the end.
		if(LoggerName.isEmpty())									// If no logger name, don't output
			logger.setLevel(Level.OFF);
		
		logger.entering(CLASSNAME, METHOD);
		
		Process process;
		int ReturnCode = 0;
		
		// For debug information
		String PS_OUT = "";						// Stores the output of the command
		String PS_ERR = "";						// Stores the errors of the command
		String FullCmd = "";
		
		// Put the entire command together into one string for logging
		for(int i = 0; i < Command.length; i++)
			FullCmd += Command[i] + " ";
		logger.logp(Level.INFO, CLASSNAME, METHOD, FullCmd);
		
		try 
		{
			process = Runtime.getRuntime().exec(Command);
					
			StreamEmptier StdOutGobbler = new StreamEmptier(process.getInputStream(), logger.getName());		// Create thread to empty standard output stream.
			StreamEmptier StdErrGobbler = new StreamEmptier(process.getErrorStream(), logger.getName());		// Create thread to empty standard error stream.
			
			// Both streams are drained on separate threads, so a process that fills its pipe
			// buffer cannot block waitFor.
			StdOutGobbler.start(); 					// Start thread that will empty the standard out stream.
			StdErrGobbler.start(); 					// Start thread that will empty the standard err stream.
			
			// Wait for this process to finish.
			ReturnCode = process.waitFor();

			// Wait for the stream threads to finish.
			StdOutGobbler.join();
			StdErrGobbler.join();
			
			PS_OUT = StdOutGobbler.Output;			// Get Stream output from gobbler.		
			
			// STDOUT should end in a newline character.  Here we remove the newline character.
			if(System.getProperty("os.name").contains("Win"))
				PS_OUT = (PS_OUT.length() > 1 && PS_OUT.charAt(PS_OUT.length() - 2) == '\r' && PS_OUT.charAt(PS_OUT.length() - 1) == '\n')?PS_OUT.substring(0, PS_OUT.length() - 2):PS_OUT;
			else
				PS_OUT = (PS_OUT.length() > 0 && PS_OUT.charAt(PS_OUT.length() - 1) == '\n')?PS_OUT.substring(0, PS_OUT.length() - 1):PS_OUT;

					
			PS_ERR = StdErrGobbler.Output;			// Get error output from gobbler.
			
			// STDERR should end in a newline character.  Here we remove the newline character.
			if(System.getProperty("os.name").contains("Win"))
				PS_ERR = (PS_ERR.length() > 1 && PS_ERR.charAt(PS_ERR.length() - 2) == '\r' && PS_ERR.charAt(PS_ERR.length() - 1) == '\n')?PS_ERR.substring(0, PS_ERR.length() - 2):PS_ERR;
			else
				PS_ERR = (PS_ERR.length() > 0 && PS_ERR.charAt(PS_ERR.length() - 1) == '\n')?PS_ERR.substring(0, PS_ERR.length() - 1):PS_ERR;
			
		} 
		catch (Exception e) 		// Thrown from Runtime.exec(String[])
		{
			logger.logp(Level.SEVERE, this.getClass().getName(), METHOD, "Error while running process.", e);  
			logger.logp(Level.SEVERE, this.getClass().getName(), METHOD, "Command = "+ FullCmd);
			logger.logp(Level.SEVERE, this.getClass().getName(), METHOD, "STDERR = "+ PS_ERR);
			logger.logp(Level.SEVERE, this.getClass().getName(), METHOD, "Process had an exception.  Exiting 1");
			// Any failure to launch or wait ends the whole JVM with 1 instead of returning a
			// result.
			System.exit(1);
		}
		if(ReturnCode != 0)
			logger.logp(Level.WARNING, CLASSNAME, METHOD, "Process Return Code: " + ReturnCode);
			
		ProcessResult result = new ProcessResult(PS_OUT, PS_ERR, ReturnCode);
		logger.logp(Level.INFO, CLASSNAME, METHOD, result.toString());

		logger.exiting(CLASSNAME, METHOD);
		// This restore is skipped when the exit above is taken.
		logger.setLevel(SAVEDLEVEL);
		return result;
	}
	
	/**
	 * Subclass to handle process return information.
	 */
	public class ProcessResult
	{
		public String OutputStream = "";
		public String ErrorStream = "";
		public int Return_Code = 0;
		
		public ProcessResult(String OutStr, String ErrStr, int ReturnCode)
		{
			OutputStream = OutStr;
			ErrorStream = ErrStr;
			Return_Code = ReturnCode;
		}
		
		@Override
		public String toString()
		{
			// Stdout and stderr are joined with no separator between them.
			return OutputStream + ErrorStream;
		}
	}
}
