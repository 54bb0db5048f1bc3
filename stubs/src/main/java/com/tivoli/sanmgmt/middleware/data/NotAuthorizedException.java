/* Stand-in for the device-server client API (not served by any registry): the server refused a call. */
package com.tivoli.sanmgmt.middleware.data;

public class NotAuthorizedException extends Exception {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
