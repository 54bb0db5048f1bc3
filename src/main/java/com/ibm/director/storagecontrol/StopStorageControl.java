package com.ibm.director.storagecontrol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stops the Storage Control server on the current operating system.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class StopStorageControl {

	// For logging
	private static final Logger logger =
		Logger.getLogger("com.ibm.director.storagecontrol");
	/**
	 * The root logger's first handler is given the console formatter in the constructor; this
	 * assumes the root logger has at least one handler, or indexing it throws.
	 */
	private static final Logger consolelogger = Logger.getLogger("");
	private static final String CLASSNAME = "StopStorageControl";
    
	// stores whether the caller wants to know everything that is going on.
	private boolean verbose = false;

	/* For displaying resourceBundle strings */
	private final DisplayMessage SCDisplayMessage =
			new DisplayMessage(logger.getName());
	
    public StopStorageControl( )
    {
		// debugging logger
    	String LogFileName;
    	// Any os.name containing "Win" is treated as Windows, both here for the log path and in
    	// execute for the stop command.
    	if( System.getProperty( "os.name" ).contains( "Win" ) )
    		LogFileName = "C:\\Windows\\SCruntime.log";
    	else
    		LogFileName = "/var/log/SCruntime.log";

    	// the log file handler
    	LogFileHandler lfh = null;

    	// do not copy log statements to parent handlers.
    	logger.setUseParentHandlers(false);
    	
    	// get a list of loggers that must be used
    	ArrayList<String> loggerList = new ArrayList<String>();
    	loggerList.add("com.ibm.director.storagecontrol.LogFileHandler");

    	// get a list of the existing handlers
    	Handler[] names_handlers = logger.getHandlers();
    	
    	// add the handlers to the array, later compare this array to
    	//	loggerList that contains the handlers the class needs.
    	ArrayList<String> allnames = new ArrayList<String>();
    	// Handlers are compared by class name, so a LogFileHandler already attached by another
    	// instance in the same JVM is not added twice.
    	for( int i = 0; i < names_handlers.length; i++ )
			allnames.add( names_handlers[i].getClass().getName() );
		
    	// this is the current jar's logger handler.
    	if( !allnames.containsAll( loggerList ) ) {
	    	// If the log file cannot be opened, the message is shown without logging, lfh stays
	    	// null and startup continues with no file handler.
	    	try {
				lfh = new LogFileHandler( LogFileName, true );
			} catch (IOException e) {
		    	SCDisplayMessage.executeWithoutLogging(
		    			new String[]{"LOG_FILE_HANDLER_NOT_CREATED",
		    					e.getMessage()});
			}
	    	if( lfh != null ) {
				try {
		    		logger.addHandler( lfh );
				} catch(SecurityException se) {
			    	SCDisplayMessage.executeWithoutLogging(
		    			new String[]{"LOG_FILE_HANDLER_NOT_CREATED",
		    					se.getMessage()});
				}
	    	}
			// The level is set to INFO only when the file handler was missing, even if adding it
			// failed.
			logger.setLevel(Level.INFO);
    	}
    
    	// set console formatter
    	consolelogger.getHandlers()[0].
    			setFormatter( new LogConsoleRecordFormatter() );
    }

    /**
     * Stops Storage Control and returns the exit code of the stop command.
     */
    public int execute( String[] args ) {
        // Any Messaging used in this method should respect the verbose flag.
        
        // Get the method name for logging
        String methodName = "execute";
        
        // Clone incoming arrays since they must not be modified.
    	String[] cmdArgs = args.clone();
    	
        // Check the arguments passed in
        checkArgs( cmdArgs );

        // Get the TPC Home
    	String tpcHome = GetHome.getTPCHome();
        
        // The location of the stop script
        File filePath = new File( "" );
        
        // Stop the server based on operating system
        if( System.getProperty( "os.name" ).contains( "Win" ) ) {
        	// Stop the server through its Windows service name.
        	logger.logp(Level.INFO, CLASSNAME, methodName,
        		"Stopping Storage Control for Windows.");
        	// The service name carries literal quotes so that net receives the name containing
        	// spaces as one argument.
        	String[] commandArray = new String[] { "net", "stop",
                "\"IBMWAS61Service - DeviceServer\"" };
        	ShellCommand.ProcessResult commandResult =
        		new ShellCommand( commandArray, logger.getName() ).execute();
        	if( verbose )
        		consolelogger.logp( Level.INFO, CLASSNAME, methodName,
        				commandResult.toString() );
        	// On Windows the net stop exit code is returned as is, whether or not the service was
        	// running.
        	return commandResult.Return_Code;
        } else if ( System.getProperty( "os.name" ).contains( "AIX" ) ) {
        	logger.logp(Level.INFO, CLASSNAME, methodName,
			"Stopping Storage Control for AIX.");
        	// The running server is found by scanning ps -ef output for a line containing the
        	// install path fragment; output is read only after the command has run.
        	String[] commandArray = new String[] { "/bin/ps", "-ef" };
        	ShellCommand.ProcessResult commandResult =
        		new ShellCommand( commandArray, "" ).execute();
        	// Get output from ps command
        	Scanner s = new Scanner( commandResult.OutputStream );
	        boolean found = false;
	        while( s.hasNextLine() )
	            if( s.nextLine().contains( "TPC/device/apps/was" ) ) {
	            	found = true;
	            	break;
	            }
	        // The fixed install path is tried before the path under tpcHome.
	        filePath = new File( "/usr/IBM/TPC/device/bin/aix/stopTPCF.sh" );  //Default location of the stop script
	        // When no matching process is found the server counts as already stopped and 0 is
	        // returned without running any script.
	        if( found ) {
	        	if( filePath.exists() ) {
	        		commandArray = new String[] {
	        			"/usr/IBM/TPC/device/bin/aix/stopTPCF.sh" };
	            	commandResult = new ShellCommand( commandArray,
	            			logger.getName() ).execute();
	            	if( verbose )
	                    consolelogger.logp( Level.INFO, CLASSNAME, methodName,
	                    		commandResult.toString() );
	            	return commandResult.Return_Code;
	        	} else if( new File( tpcHome + 
	        				"/device/bin/aix/stopTPCF.sh" ).exists() )
	        	{
            		commandArray = new String[] { tpcHome +
            				"/device/bin/aix/stopTPCF.sh" };
	            	commandResult = new ShellCommand( commandArray,
	            			logger.getName() ).execute();
	            	if( verbose )
	                    consolelogger.logp( Level.INFO, CLASSNAME, methodName,
	                    		commandResult.toString() );
	            	return commandResult.Return_Code;
	        	} else  {
	        		// A running server with no stop script at either location gives exit code 1.
	        		return 1;
	        	}
	        } else {
		        logger.logp( Level.INFO, CLASSNAME, methodName, 
		        		"IBM Systems Director Storage Control server " +
                                "already stopped." );
		        if( verbose )
		        	SCDisplayMessage.executeWithoutLogging(
		        			new String[] { "SC_ALREADY_STOPPED" } );
				return 0;
	        }
        } else {
        	logger.logp( Level.INFO, CLASSNAME, methodName,
        		"Stopping Storage Control for Linux.");
        	// Every OS that is neither Windows nor AIX takes this path and uses the Linux script.
        	String[] commandArray = new String[] { "/bin/ps", "-ef" };
        	ShellCommand.ProcessResult commandResult =
        		new ShellCommand( commandArray, "" ).execute();
        	
        	// Get output from ps command
        	Scanner s = new Scanner( commandResult.OutputStream );
	        boolean found = false;
	        while( s.hasNextLine() )
	            if( s.nextLine().contains( "TPC/device/apps/was" ) )
	            {
	            	found = true;
	            	break;
	            }
	        File f = new File( "/usr/IBM/TPC/device/bin/linux/stopTPCF.sh" );  //Default location of the stop script
	        // Unlike AIX, the not-running case is checked first; the result is the same, 0 with no
	        // script run.
	        if( !found ) {
                logger.logp( Level.INFO, CLASSNAME, methodName,
                		"IBM Systems Director Storage Control server " +
                		"already stopped." );
				if( verbose )
					SCDisplayMessage.executeWithoutLogging(
				    		new String[] {"SC_ALREADY_STOPPED"} );
	            return 0;
	        } else if ( f.exists() ) {
        		commandArray = new String[] {
        			"/usr/IBM/TPC/device/bin/linux/stopTPCF.sh" };
            	commandResult = new ShellCommand( commandArray,
            			logger.getName() ).execute();
            	if( verbose )
                    consolelogger.logp( Level.INFO, CLASSNAME, methodName,
                    		commandResult.toString() );
            	return commandResult.Return_Code;
	        } else if( new File(tpcHome  +"/device/bin/linux/stopTPCF.sh" ).exists() ) {
        		commandArray = new String[] { tpcHome +
        				"/device/bin/linux/stopTPCF.sh" };
            	commandResult = new ShellCommand(commandArray,
            			logger.getName() ).execute();
            	if( verbose )
                    consolelogger.logp( Level.INFO, CLASSNAME, methodName,
                    		commandResult.toString() );
            	return commandResult.Return_Code;
	        }
	        // Reached only when the server is running but neither script exists.
	        return 1;
        }
    }

    /**
     * Only "-v" is accepted; any other argument prints INVALID_ARGUMENT and ends the JVM with exit
     * code 1 before anything is stopped. Repeated "-v" is harmless.
     */
    private void checkArgs( String[] args ) {
        // The method name for logging
        String methodName = "CheckArgs";
        
        // Go through each command line argument one-by-one
        for(int i=0; i < args.length; i++)
        {
            // If input is just "-v", set the verbose flag
            if(args[i].equals("-v"))
            {
        		// This goes only to the file logger, so the console shows nothing extra until
        		// verbose output is used.
        		logger.logp( Level.INFO, CLASSNAME, methodName,
        				"-v flag found, enabling verbose output." );
                this.verbose = true;
            }
            else
            {
                // show error saying that input is wrong
            	SCDisplayMessage.executeWithoutLogging( new String[] {
            			"INVALID_ARGUMENT", args[i]
            	});
                System.exit(1);
            }
        }
    }

	/**
	 * The process exit code is the value from execute, so callers see 0 for stopped or already
	 * stopped.
	 */
	public static void main( String args[] ) {
        // Clone incoming arguments because they must not be modifed.
		String[] cmdArgs = args.clone();
        // Execute the stop command, and exit with the resulting code.
        System.exit( new StopStorageControl().execute( cmdArgs ) );
    }
}
