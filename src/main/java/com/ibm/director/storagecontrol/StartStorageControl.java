package com.ibm.director.storagecontrol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright
(
"\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n"
)
public class StartStorageControl
{
	
	private static final Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");		// Logger for the class
	private final static Logger consolelogger = Logger.getLogger("");
	private static  final String CLASSNAME = "StartStorageControl"; 								// Class name of this class for logging.
	
	private boolean verbose = false;
	
	private final DisplayMessage SCDisplayMessage = new DisplayMessage(logger.getName());
	
	public StartStorageControl()
	{
		String LogFileName = "";
		
		if(System.getProperty("os.name").contains("Win"))
			LogFileName = "C:\\Windows\\SCruntime.log";
		else
			LogFileName =  "/var/log/SCruntime.log";

		
		// Check to see if a LogFileHandler is already installed.
		logger.setUseParentHandlers(false);
		
		ArrayList<String> RequiredHandlers = new ArrayList<String>();
		RequiredHandlers.add("com.ibm.director.storagecontrol.LogFileHandler");
		
		Handler[] Handlers = logger.getHandlers();
		ArrayList<String> HandlerClasses = new ArrayList<String>();
		for(int i = 0; i < Handlers.length; i++)
			HandlerClasses.add(Handlers[i].getClass().getName());
		
		if(!HandlerClasses.containsAll(RequiredHandlers))
		{
		
			LogFileHandler lfh;
			try
			{
				lfh = new LogFileHandler(LogFileName, true);
				
				try
				{ logger.addHandler(lfh); }
				catch(java.lang.SecurityException e)								// Thrown if couldn't add the handler.
				{ SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", e.getMessage()}); }
				
			}
			catch(IOException e)													// Thrown if couldn't create handler.
			{ SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", e.getMessage()}); }
			
			logger.setLevel(Level.INFO);
		}
		
		// Set the console handle to use the Console Log Record Formatter
		consolelogger.getHandlers()[0].setFormatter(new LogConsoleRecordFormatter());
		
		return;
	}
	
	public int execute(String[] args)
	{
		final String METHOD = "execute";
	
		checkArgs(args.clone());

		
		String dirHome = GetHome.getDirHome();
		String tpcHome = GetHome.getTPCHome();
		
		// Set the ETPC logging level.
		new SetETPCLoggingLevel().execute(dirHome, tpcHome);
		
		
		if(System.getProperty("os.name").contains("Win"))
		{
			logger.logp(Level.INFO, CLASSNAME, METHOD, "Starting Storage Control for Windows.");			
			
			// The service name keeps its inner quotes as part of a single argument for net start.
			final String[] Command = {"net", "start", "\"IBMWAS61Service - DeviceServer\""};
			
			ShellCommand.ProcessResult StartResults = new ShellCommand(Command, logger.getName()).execute();
			
			if(verbose)
				consolelogger.logp(Level.INFO, CLASSNAME, METHOD, StartResults.toString());
			
			return StartResults.Return_Code;
		}
		
		else if(System.getProperty("os.name").contains("AIX"))						// AIX
		{
			logger.logp(Level.INFO, CLASSNAME, METHOD, "Starting Storage Control for AIX.");
			
			// Check to see if TPC is already running.  If so, don't run again.
			final String[] Command = {"/bin/ps", "-ef"};
			// The ps output is read but not logged, because the logger name is empty.
			ShellCommand.ProcessResult pr = (new ShellCommand(Command, "")).execute();
			Scanner sc = new Scanner(pr.OutputStream);
	
			boolean found = false;
					
			// Finding any process line that contains the device server path counts as already
			// running.
			while(sc.hasNextLine())
				if(sc.nextLine().contains("TPC/device/apps/was"))								// If the Device Manager is already running.
				{
					found = true;
					break;
				}
			
			
			if(found)
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "IBM Systems Director Storage Control server already started.");
				if(verbose)
					SCDisplayMessage.executeWithoutLogging(new String[] {"SC_ALREADY_STARTED"});
				return 0;
			}
			else		// Start the server.
			{
				// Returns 1 without logging when the start script is absent.
				if(!(new File(tpcHome + "/device/bin/aix/startTPCF.sh")).exists())
					return 1;
				
				final String[] StartCmd = {tpcHome + "/device/bin/aix/startTPCF.sh"};
				
				ShellCommand.ProcessResult StartResults = (new ShellCommand(StartCmd, logger.getName())).execute();
								
				// Log if verbose since all logging goes to /var/log/SCruntime.log
				if(verbose)
					consolelogger.logp(Level.INFO, CLASSNAME, METHOD, StartResults.toString());
				
				return StartResults.Return_Code;
			}
		}
		
		else								// Linux
		{
			logger.logp(Level.INFO, CLASSNAME, METHOD, "Starting Storage Control for Linux.");
			
			// Check to see if TPC is already running.  If so, don't run again.
			final String[] Command = {"/bin/ps", "-ef"};
			ShellCommand.ProcessResult pr = (new ShellCommand(Command, "")).execute();
			Scanner sc = new Scanner(pr.OutputStream);
	
			boolean found = false;
					
			while(sc.hasNextLine())
				if(sc.nextLine().contains("TPC/device/apps/was"))								// If the Device Manager is already running.
				{
					found = true;
					break;
				}
			
			
			if(found)
			{
				logger.logp(Level.WARNING, CLASSNAME, METHOD, "IBM Systems Director Storage Control server already started.");
				if(verbose)
					SCDisplayMessage.executeWithoutLogging(new String[] {"SC_ALREADY_STARTED"});
				return 0;
			}
			else		// Start the server.
			{
				if(!(new File(tpcHome + "/device/bin/linux/startTPCF.sh")).exists())
					return 1;
				
				final String[] StartCmd = {tpcHome + "/device/bin/linux/startTPCF.sh"};
				
				ShellCommand.ProcessResult StartResults = (new ShellCommand(StartCmd, logger.getName())).execute();
								
				// Log if verbose since all logging goes to /var/log/SCruntime.log
				if(verbose)
					consolelogger.logp(Level.INFO, CLASSNAME, METHOD, StartResults.toString());
				
				return StartResults.Return_Code;
			}
		}
		
	}
	
	// The only option accepted is -v; any other token prints a message and ends the JVM with 1.
	private void checkArgs(String[] args)
	{
		final String METHOD = "CheckArgs";

		for(int var = 0; var < args.length; var++)
		{
			if(args[var].equals("-v"))			// Verbose
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "-v flag found, enabling verbose output.");
				verbose = true;
			}
				
			else
			{
				SCDisplayMessage.executeWithoutLogging(new String[] {"INVALID_ARGUMENT", args[var]});
				System.exit(1);
			}
		}
		
		return;
	}
	
	public static void main(String[] args)
	{
		int rc;
		StartStorageControl SCS = new StartStorageControl();
		
		// Execute StartStorageControl with passed in arguments.  execute() will parse the arguments and start the server.
		rc = SCS.execute(args.clone());
		
		// Exit with returned return code.
		System.exit(rc);
	}
}
