/* Stand-in for the device-server client API (not served by any registry): the disk manager service. */
package com.ibm.tpc.disk.api;

import com.ibm.tpc.common.api.TPCRemoteException;
import com.tivoli.sanmgmt.middleware.data.NotAuthorizedException;

public interface IDiskManagerService {

    DiskVersion getAPIVersion() throws TPCRemoteException, NotAuthorizedException;
}
