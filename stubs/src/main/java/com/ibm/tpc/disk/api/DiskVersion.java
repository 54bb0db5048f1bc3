/* Stand-in for the device-server client API (not served by any registry): the API version the server reports. */
package com.ibm.tpc.disk.api;

public class DiskVersion {

    private final String version;

    public DiskVersion(String version) {
        this.version = version;
    }
}
