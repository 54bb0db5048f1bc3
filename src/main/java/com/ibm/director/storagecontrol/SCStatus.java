package com.ibm.director.storagecontrol;

import com.ibm.lwi.security.crypto.PasswordUtil;
import com.ibm.tpc.common.api.TPCRemoteException;
import com.ibm.tpc.disk.api.DiskVersion;
import com.ibm.tpc.disk.api.IDiskManagerService;
import com.tivoli.sanmgmt.middleware.data.NotAuthorizedException;
import com.tivoli.sanmgmt.middleware.data.ServiceRegistry;
import com.tivoli.sanmgmt.middleware.data.UserSecurityContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright
(
"\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n"
)
public class SCStatus
{
	private static Logger logger = Logger.getLogger("com.ibm.director.storagecontrol");		// Logger for the class
	private static  final String CLASSNAME = "SCStatus"; 		// Class name of this class for logging.
	private String LogFileName = "";							// Name of log file to create.
	private final DisplayMessage SCDisplayMessage = new DisplayMessage(logger.getName());

	// Instance Variables
	private String userid = "";
	private String decryptedPassword = "";
	private String ipaddress = "";
	private String port = "";
	private String dirHome = "";
	private boolean refresh = false;
	private boolean silent = false;

	
	// Holds the last reported status; in refresh mode a new line is printed only when a fresh
	// check differs from this value.
	private int SCStatus = SCSTATUS_INACTIVE;

	// Status Strings
	private static final String SCSTATUS_ACTIVE_MSG = "Active";
	private static final String SCSTATUS_INACTIVE_MSG = "Inactive";
	private static final String SCSTATUS_PENDING_MSG = "Pending";
	private static final String SCSTATUS_BAD_USERID_OR_PASSWORD_MSG = "Bad userid or password";
	private static final String SCSTATUS_ERROR_MSG = "Error";
	
	// Status constants
	public static final int SCSTATUS_ACTIVE = 0;								// Storage Control is active.
	public static final int SCSTATUS_INACTIVE = 1;								// Storage Control is inactive.
	public static final int SCSTATUS_PENDING = 2;								// Storage Control is pending.
	public static final int SCSTATUS_BAD_USERID_OR_PASSWORD = 3;				// Bad Userid or password was used to connect.
	public static final int SCSTATUS_ERROR = 4;									// An error occured.
	
	/**
	 * Sets up a Logger for the class
	 * Checks to see if a java.util.logging.Handler is already set up for the logger
	 * Sets the logging level for the class 
	 */
	public SCStatus()
	{
		// Windows and other systems write the same log name to different fixed locations; the file
		// is opened in append mode below.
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
		
		// The handler is added only when no LogFileHandler is on the shared logger yet, so
		// creating a second instance in one JVM does not write every record twice.
		if(!HandlerClasses.containsAll(RequiredHandlers))
		{
		
			LogFileHandler lfh;
			try
			{
				lfh = new LogFileHandler(LogFileName, true);
				
				
				try
				{
					logger.addHandler(lfh);
				}
				catch(java.lang.SecurityException e)								// Thrown if couldn't add the handler.
				{ SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", e.getMessage()}); }
			}
			catch(IOException e)													// Thrown if couldn't create handler.
			{ SCDisplayMessage.executeWithoutLogging(new String[] {"LOG_FILE_HANDLER_NOT_CREATED", e.getMessage()}); }
			
			// The level is set only when a handler was just installed, including when installing
			// it failed.
			logger.setLevel(Level.INFO);
		}
		
		dirHome = GetHome.getDirHome();
	}
	
	
	// Returns 1 for bad arguments, otherwise the last status seen; with -r the loop never ends, so
	// the method only returns when refresh is off.
	public int execute(String[] args)
	{
		final String METHOD = "execute";
		logger.entering(CLASSNAME, METHOD);
		
		// A copy is passed so the caller's array is never touched by parsing.
		if(!checkArgs(args.clone()))					// Invalid command line arguments were specified.
		{
			logger.exiting(CLASSNAME, METHOD);
			return 1;
		}
		
		// Empty fields fall back to defaults inside getTPCServerStatus, so any option may be left
		// out.
		SCStatus = getTPCServerStatus(userid, decryptedPassword, ipaddress, port);
		
		if(!silent)
		{
			if(SCStatus == SCSTATUS_ACTIVE)
				System.out.println(SCSTATUS_ACTIVE_MSG);
			else if(SCStatus == SCSTATUS_INACTIVE)
				System.out.println(SCSTATUS_INACTIVE_MSG);
			else if(SCStatus == SCSTATUS_PENDING)
				System.out.println(SCSTATUS_PENDING_MSG);
			else if(SCStatus == SCSTATUS_BAD_USERID_OR_PASSWORD)
				System.out.println(SCSTATUS_BAD_USERID_OR_PASSWORD_MSG);
			else
				System.out.println(SCSTATUS_ERROR_MSG);
		}
			
		if(refresh)
		{
			int CurrentStatus;
			
			// The refresh flag is never cleared here, so this polls every 5 seconds until the
			// process is ended.
			while(refresh)
			{
	
				CurrentStatus = getTPCServerStatus(userid, decryptedPassword, ipaddress, port);
				
				if(CurrentStatus != SCStatus)			// If statuses didn't match.
				{
					SCStatus = CurrentStatus;
					if(!silent)									// Output if not silent mode.
					{
						if(SCStatus == SCSTATUS_ACTIVE)
							System.out.println(SCSTATUS_ACTIVE_MSG);
						else if(SCStatus == SCSTATUS_INACTIVE)
							System.out.println(SCSTATUS_INACTIVE_MSG);
						else if(SCStatus == SCSTATUS_PENDING)
							System.out.println(SCSTATUS_PENDING_MSG);
						else if(SCStatus == SCSTATUS_BAD_USERID_OR_PASSWORD)
							System.out.println(SCSTATUS_BAD_USERID_OR_PASSWORD_MSG);
						else
							System.out.println(SCSTATUS_ERROR_MSG);
					}
				}
				
				// An interrupt is logged and polling simply goes on.
				try { Thread.sleep(5000); } 
				catch (InterruptedException e) 
				{ logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Thread was interrupted while sleeping.", e); }
			}
			
		}
		
		logger.exiting(CLASSNAME, METHOD);

		return SCStatus;										// Status code.
	}
	
	// Parses options into fields; any unknown token, or an option missing its value, makes parsing
	// fail. When an option appears twice, the last value wins.
	private boolean checkArgs(String[] args)
	{
		final String METHOD = "checkArgs";
		
		ArrayList<String> arglist = new ArrayList<String>();
		
		for(int i = 0; i < args.length; i++)
			arglist.add(args[i]);
			
		for(int var = 0; var < arglist.size(); var++)
		{
			if(arglist.get(var).equals("-i"))													// IP address
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "-i option specified.");
				// An option that is the last token has no value to take, so it is rejected.
				if(arglist.size() <= var + 1)
				{
					logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Required parameter for " + arglist.get(var) + " was not found.");
					return false;
				}
				
				else
				{
					ipaddress = arglist.get(var + 1);
					logger.logp(Level.INFO, CLASSNAME, METHOD, "ipaddress = " + ipaddress);
					arglist.remove(var + 1);
					arglist.remove(var);
					// Set to -1 so that the loop's increment restarts the scan at index 0.
					var = -1;
				}
					
			}
			else if(arglist.get(var).equals("-p"))											// Port
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "-p option specified.");
				if(arglist.size() <= var + 1)
				{
					logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Required parameter for " + arglist.get(var) + " was not found.");
					return false;
				}
				else
				{
					port = arglist.get(var + 1);
					logger.logp(Level.INFO, CLASSNAME, METHOD, "port = " + port);
					arglist.remove(var + 1);
					arglist.remove(var);
					var = -1; //Check the list over again now that we have removed an item
				}
			}
			else if(arglist.get(var).equals("-u"))											// User ID
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "-u option specified.");
				if(arglist.size() <= var + 1)
				{
					logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Required parameter for " + arglist.get(var) + " was not found.");
					return false;
				}
				else
				{
					userid = arglist.get(var + 1);
					logger.logp(Level.INFO, CLASSNAME, METHOD, "userid = " + userid);
					arglist.remove(var + 1);
					arglist.remove(var);
					var = -1; //Check the list over again now that we have removed an item
				}
			}
			else if(arglist.get(var).equals("-pw"))											// Password
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "-pw option specified.");
				if(arglist.size() <= var + 1)
				{
					logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Required parameter for " + arglist.get(var) + " was not found.");
					return false;
				}
				else
				{
					// Unlike the other options, the password value is not written to the log.
					decryptedPassword = arglist.get(var + 1);
					arglist.remove(var + 1);
					arglist.remove(var);
					var = -1; //Check the list over again now that we have removed an item
				}

			}
			else if(arglist.get(var).equals("-silent"))									// Silent mode.
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "-silent option specified, will execute silently.");
				silent = true;
				arglist.remove(var);
				var = -1;
			}
			
			else if(arglist.get(var).equals("-r"))										// Refresh mode.
			{
				logger.logp(Level.INFO, CLASSNAME, METHOD, "-r option specified, will continually refresh.");
				refresh = true;
				arglist.remove(var);
				var = -1;
			}
			else
			{
				SCDisplayMessage.executeWithLogging(new String[]{"INVALID_ARGUMENT", arglist.get(var)});
				return false;
			}

		}
		
		return true;
	}
	
	/**
	 * Obtains IP address of current host.
	 * @return String containing IP address of localhost.
	 */
	private String getLocalHostName()
	{
		final String METHOD = "getLocalHostName";
		String hostname = "";
		try 
		{
			final InetAddress ia = InetAddress.getLocalHost();
			logger.logp(Level.INFO, CLASSNAME, METHOD, "Local Host IP address = " + ia);
		    hostname = ia.getHostAddress();
		    logger.logp(Level.INFO, CLASSNAME, METHOD, "hostname = " + hostname);
		} 
		catch (UnknownHostException e) 
		{ logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Exception while getting hostname.", e); }
		
		return hostname;
	}
	
	/**
	 * Gets the current status of the TPCF server. Status returned is one of the SCSTATUS values of this class.
	 * Giving empty strings for the values will cause the defaults to be used. 
	 * Default user: rcs.dbuser found in lwi/conf/overrides/database.properties under the Director home
	 * Default password: rcs.dbpassword found in lwi/conf/overrides/database.properties under the Director home
	 * Default IP Address: IP address of the local host
	 * Default port: 9550
	 * @param userid		Userid to connect to Storage Control Server.
	 * @param password		Password to connect to Storage Control Server.
	 * @param ipaddress		IP Address to connect to Storage Control Server.
	 * @param port			Port to connect to Storage Control Server
	 * @return				One of the SCSTATUS values. None of the parameters can be null.
	 */
	public int getTPCServerStatus(String userid, String password, String ipaddress, String port)
	{
		final String METHOD = "getTPCServerStatus";
		logger.entering(CLASSNAME, METHOD);
		
		int TPCServerStatus = SCSTATUS_ACTIVE;
		
		Properties database = new Properties();
		File databaseProperties = new File(dirHome + System.getProperty("file.separator") + "lwi" + System.getProperty("file.separator") + "conf" + System.getProperty("file.separator") + "overrides" + System.getProperty("file.separator") + "database.properties");
		
		// If the properties file is missing or unreadable, loading only logs the error and the
		// default user and password come back null.
		try (FileInputStream databaseStream = new FileInputStream(databaseProperties)) { database.load(databaseStream); } 
		catch (FileNotFoundException e)
		{ logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Exception while loading database.properties file.", e); } 
		catch (IOException e) 
		{ logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Exception while loading database.properties file.", e); }
		
		if(userid.isEmpty())												// If no userid sent in, use DB userid.
		{
			userid = database.getProperty("rcs.dbuser");
			logger.logp(Level.INFO, CLASSNAME, METHOD, "userid was empty, using default value: " + userid);
		}
		if(password.isEmpty())												// If no password sent in, use DB password
		{
			final String EncodedPassword = database.getProperty("rcs.dbpassword");
			// The stored password is kept encoded and is decoded here before it is used.
			password = PasswordUtil.passwordDecode(EncodedPassword);
			logger.logp(Level.INFO, CLASSNAME, METHOD, "password was empty, using default value from database.properties.");
		}
		if(ipaddress.isEmpty())												// If no IP address sent in, use local host.
		{
			ipaddress = getLocalHostName();
			logger.logp(Level.INFO, CLASSNAME, METHOD, "ipaddress was empty, using default value: " + ipaddress);
		}
		if(port.isEmpty())													// If no port sent in, use the default port.
		{
			// Default port when none is given; a non-numeric port ends the check below as an error.
			port = "9550";
			logger.logp(Level.INFO, CLASSNAME, METHOD, "port was empty, using default value: " + port);
		}
		
		UserSecurityContext SecurityContext = null;
		
		try
		{ SecurityContext =	new UserSecurityContext(userid, password); }
		catch (RuntimeException e)
		{
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Runtime Exception while creating User Security Context.", e);
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Inactive");	 						 
			// A failed security context ends the check at once as inactive, without trying to
			// reach the server.
			return SCSTATUS_INACTIVE;
		}
		
		logger.logp(Level.INFO, CLASSNAME, METHOD, "bind service call -- ipaddress: " + ipaddress + " port: " + port + " userid: " + userid);
		IDiskManagerService diskService;
		try
		{ diskService = (IDiskManagerService) ServiceRegistry.bind(ipaddress, Integer.parseInt(port), "DiskManagerService", IDiskManagerService.class, SecurityContext); }
		catch (NumberFormatException e)
		{
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Port " + port + " is not a number.", e);
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Error");
			return SCSTATUS_ERROR;
		}
		
		logger.logp(Level.INFO, CLASSNAME, METHOD, "After bind service call.");
		
		
		DiskVersion version = null;
		try
		{
			// Only getAPIVersion is used as a liveness probe; the returned version is never read.
			version = diskService.getAPIVersion();
			logger.logp(Level.INFO, CLASSNAME, METHOD, "Get TPC API version was successful.");
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Active");	 						 
			TPCServerStatus = SCSTATUS_ACTIVE;
		}
		catch(NullPointerException e)										// Invalid user ID or password
		{			
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Null Pointer Exception while trying to get TPC API version.", e);
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Null Pointer Exception indicates a bad userid or password connecting to the TPC server.");
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Bad userid or password");
			TPCServerStatus = SCSTATUS_BAD_USERID_OR_PASSWORD;
		}
		catch(TPCRemoteException e)											// Inactive
		{
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "TPC Remote Exception while trying to get TPC API version.", e);
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Inactive");
			TPCServerStatus = SCSTATUS_INACTIVE;
		}
		catch(NotAuthorizedException e)										// Pending
		{
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "NotAuthorizedException while trying to get TPC API version.", e);
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Pending");
			TPCServerStatus = SCSTATUS_PENDING;
		}
		catch(UndeclaredThrowableException e)								// Pending
		{
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Undeclared Throwable Exception while trying to get TPC API version.", e);
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Pending");
			TPCServerStatus = SCSTATUS_PENDING;
		}
		catch(Throwable e)													// Pending
		{
			logger.logp(Level.SEVERE, CLASSNAME, METHOD, "Throwable while trying to get TPC API version: " + e.getMessage());
			logger.logp(Level.INFO, CLASSNAME, METHOD, "TPC Server Status = Pending");
			TPCServerStatus = SCSTATUS_PENDING;
		}
		
		logger.exiting(CLASSNAME, METHOD);
		return TPCServerStatus;
	}
	
	/**
	 * Main method for this class. Instantiates an SCStatus object and calls its execute() method.
	 * @param args			Command line parameters as passed to this class.
	 */
	public static void main(String[] args)
	{
		int rc;
		SCStatus SCS = new SCStatus();
		
		// Execute SCStatus with passed in arguments.  SCStatus.execute() will parse the arguments.
		rc = SCS.execute(args.clone());
		
		// Exit with returned return code.
		System.exit(rc);
	}
}
