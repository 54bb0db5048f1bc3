package com.ibm.director.storagecontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes an input stream, and reads the data until the stream is closed.
 * When there is no more data to be read, it will be stored in the variable
 * public String Output
 * You should not read from the Output stream until the Finished bool is true
 *    - it may crash or cause wierd results otherwise if you read data
 *    while the thread is still running
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
class StreamEmptier extends Thread
{
    
	/**
	 * The logger is looked up by name, so it shares handlers with the owner of that name.
	 */
	private final Logger logger;
	private static final String CLASSNAME = "StreamEmptier";
    
    /**
     * Holds all the data read from is
     */
    public String Output = "";
    
    /**
     * Is true after the is stream has been emptied and all the data read into Output
     */
    public boolean Finished = false;
    
    /**
     * The stream to be read
     */    
    private final InputStream is;
    
    /**
     * Constructor for StreamEmptier
     * @param is The stream to be read
     * @param loggerName The name of the logger to use
     */    
    public StreamEmptier(final InputStream is, final String loggerName)
    {
        // initialise data members
        this.logger = Logger.getLogger(loggerName);
        // The stream is not closed here; closing it is left to its owner.
        this.is = is;
    }
    
    /**
     * Runs on its own thread so a child process does not block on a full output pipe while its
     * exit is awaited.
     */
    @Override
    public void run() {
        
        // The method name for logging
        String methodName = "run";
        
        try
        {
            // Reading one char at a time means a value of 0xFFFF in the data also ends the loop,
            // since -1 cast to char is 0xFFFF.
            char temp;
            InputStreamReader inStreamReader = new 
            	InputStreamReader(is);
            BufferedReader inBufferedReader = new BufferedReader (
                    inStreamReader);
            
            // read all data from StreamInput into output string
            temp = (char)inBufferedReader.read();
            while( temp != (char)-1 )
            {
                // String concatenation copies the whole output on each char, so time grows with
                // the square of the output length.
                Output = Output + temp;
                temp = (char)inBufferedReader.read();
            }
            
            // indicate end of stream has been reached
            Finished=true;
        }
        catch(IOException e) 
        {
            // On an IOException Finished stays false and Output keeps whatever was read before the
            // failure.
            logger.logp(Level.SEVERE, CLASSNAME, methodName, 
            		"Exception while reading data from stream.", e);    	  
        }
    }
}
