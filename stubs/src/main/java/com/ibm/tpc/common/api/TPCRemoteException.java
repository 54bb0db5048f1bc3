/* Stand-in for the device-server client API (not served by any registry): the server cannot be reached. */
package com.ibm.tpc.common.api;

public class TPCRemoteException extends Exception {

    public TPCRemoteException(String message, Throwable cause) {
        super(message, cause);
    }
}
