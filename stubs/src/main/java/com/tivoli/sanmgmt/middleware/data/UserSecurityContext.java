/* Stand-in for the device-server client API (not served by any registry): the credentials of a client. */
package com.tivoli.sanmgmt.middleware.data;

public class UserSecurityContext {

    final String user;
    final String password;

    public UserSecurityContext(String user, String password) {
        if (user == null || password == null) {
            throw new IllegalArgumentException("User and password are required.");
        }
        this.user = user;
        this.password = password;
    }
}
