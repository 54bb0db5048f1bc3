/*
 * Drives CheckForExistingTPCDB against a TPCDB made with the db2 command, once through the install
 * entry point with its "true"/"false" flags and once through the uninstall entry point with its
 * "1"/"0" flags. Every test starts with no database and no TPC directory because the @After step
 * drops TPCDB and deletes that directory.
 */
package com.ibm.director.storagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;

/**
 * CheckForExistingTPCDB as the install reaches it (CheckInstallRequirements) and as the uninstall
 * does (CheckUninstall), on the DB2 stand-in.
 */
public class CheckForExistingTPCDBTest {

    private static final String DIR_HOME = GetHome.getDirHome();
    /**
     * Same path GetHome.getTPCHome gives off Windows, which the forced uninstall must remove.
     */
    private static final File TPC_HOME = new File("/opt/IBM/TPC");

    @After
    public void dropTPCDB() throws Exception {
        Run.shell("/home/db2inst1/sqllib/bin/db2 drop database TPCDB; rm -rf " + TPC_HOME);
    }

    @Test
    public void noTPCDBLetsTheInstallGoOn() {
        assertEquals(0, new CheckInstallRequirements().execute(new String[] {DIR_HOME, "true", "false"}));
    }

    @Test
    public void existingTPCDBStopsASilentInstallWithoutForceAndAnInstallTheUserDeclines() throws Exception {
        // With TPCDB present, a silent run without force must refuse (1). An interactive run
        // answered "n" on standard input must return 2 and leave the database in place.
        Run.shell("/home/db2inst1/sqllib/bin/db2 create database TPCDB");

        assertEquals(1, new CheckInstallRequirements().execute(new String[] {DIR_HOME, "true", "false"}));

        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream("n\n".getBytes()));
        try {
            assertEquals(2, new CheckInstallRequirements().execute(new String[] {DIR_HOME, "false", "false"}));
        } finally {
            System.setIn(stdin);
        }
        assertTrue(Run.databases().contains("= TPCDB"));
    }

    @Test
    public void forceKillsTheServerDropsTPCDBAndRemovesTheTPCDirectory() throws Exception {
        Run.shell("/home/db2inst1/sqllib/bin/db2 create database TPCDB");
        File was = new File(TPC_HOME, "device/apps/was");
        was.mkdirs();
        // A copy of sleep run from device/apps/was gives a process whose command line carries the
        // device server's path. The subshell and redirects let Run.shell return while it sleeps
        // for 600 seconds.
        Run.shell("cp /bin/sleep " + was + " && (" + was + "/sleep 600 </dev/null >/dev/null 2>&1 &)");
        assertTrue(Run.deviceServerRunning());

        // "0" is not "1", so this run is interactive but forced; it must drop TPCDB, remove
        // TPC_HOME and end that process.
        assertEquals(0, new CheckUninstall().execute(new String[] {DIR_HOME, "0", "1"}));

        assertFalse(Run.databases().contains("= TPCDB"));
        assertFalse(TPC_HOME.exists());
        assertFalse(Run.deviceServerRunning());
    }
}
