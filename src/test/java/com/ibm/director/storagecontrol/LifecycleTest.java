/*
 * Runs the installer, status, stop, start and uninstall entry points as child JVMs against one
 * install image built once per class. Each step checks exit codes, output, files, processes, the
 * database, a group and the smcli state. The tests share that machine state and run in name order:
 * t3 installs, t4 to t6 install again over it, t7 and t8 use the running server, and t9 removes
 * everything. Names sort as text, so a t10 would run before t2.
 */
package com.ibm.director.storagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Install, update, status, stop, start and uninstall, in that order, from an install image that
 * stubs/make-image.sh builds, on the laid stand-ins.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {

    private static final File TPC_HOME = new File(GetHome.getTPCHome());
    private static final File DIR_HOME = new File(GetHome.getDirHome());
    /**
     * The feature.xml that CreateManagerFeature writes under the Director home.
     */
    private static final File FEATURE = new File(DIR_HOME, "lwi/runtime/Activations/eclipse/features/com.ibm.storagecontrol.feature/feature.xml");
    /**
     * Read as lines: t3 looks for the "system Farm <ip>" and "unlocked <ip> <user>" records, and
     * t9 expects the farm record gone.
     */
    private static final File SMCLI_STATE = new File(DIR_HOME, "smcli.state");

    /**
     * Static, so the image survives across every test of the class and is deleted after the last
     * one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File image;

    @BeforeClass
    public static void buildImage() throws Exception {
        image = folder.newFolder("image");
        Run run = Run.shell("stubs/make-image.sh " + image);
        assertEquals(run.output, 0, run.exitCode);
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        // The [w] bracket keeps the pattern from matching the shell that runs pkill, whose own
        // command line holds "[w]as" and not "was". It runs after the class even when tests fail.
        Run.shell("pkill -f 'TPC/device/apps/[w]as'; /home/db2inst1/sqllib/bin/db2 drop database TPCDB; rm -rf " + TPC_HOME);
    }

    /**
     * contains on this list needs a whole line to be equal, so a line "Inactive", or one with more
     * text, does not count as "Active".
     */
    private static List<String> lines(Run run) {
        return Arrays.asList(run.output.split("\n"));
    }

    @Test
    public void t1_unknownOptionShowsUsageAndEnds3() throws Exception {
        Run run = Run.java(image, "", StorageControlInstall.class, "-x");
        assertEquals(run.output, 3, run.exitCode);
        assertTrue(run.output.contains("Usage"));
    }

    @Test
    public void t2_declinedLicenseEnds14() throws Exception {
        // "2\n" on standard input declines the license; the run must end with 14 before anything
        // is created under TPC_HOME.
        Run run = Run.java(image, "2\n", StorageControlInstall.class);
        assertEquals(run.output, 14, run.exitCode);
        assertFalse(TPC_HOME.exists());
    }

    @Test
    public void t3_silentInstallInstallsAndStartsTheDeviceServer() throws Exception {
        Run run = Run.java(image, "", StorageControlInstall.class, "-i");
        assertEquals(run.output, 0, run.exitCode);

        assertTrue(new File(TPC_HOME, "version.txt").exists());
        assertTrue(Run.deviceServerRunning());
        assertTrue(Run.databases().contains("= TPCDB"));
        // db2inst1 is the database user; the install must add it to group TPCAdmin, and t9 expects
        // that group gone.
        assertTrue(Run.shell("id -nG db2inst1").output.contains("TPCAdmin"));
        assertTrue(new File(DIR_HOME, "StorageControl/lib/storagecontrol.jar").exists());
        assertTrue(new File(DIR_HOME, "StorageControl/SCVersion.properties").exists());
        assertTrue(new String(Files.readAllBytes(FEATURE.toPath())).contains("version=\"4.2.3.build-00120\""));
        String ip = InetAddress.getLocalHost().getHostAddress();
        List<String> state = Files.readAllLines(SMCLI_STATE.toPath());
        assertTrue(state.contains("system Farm " + ip));
        // These two records come from SCDiscoverUnlock's two smcli calls, at this host's address
        // and with db2inst1.
        assertTrue(state.contains("unlocked " + ip + " db2inst1"));
    }

    @Test
    public void t4_sameImageAgainIsAlreadyInstalled() throws Exception {
        Run run = Run.java(image, "", StorageControlInstall.class, "-i");
        assertEquals(run.output, 0, run.exitCode);
        // Installing the same image again still exits 0 but only reports that it is already
        // installed.
        assertTrue(run.output.contains("already installed"));
    }

    @Test
    public void t5_hotfixInTheImageIsAppliedOnce() throws Exception {
        String hotfix = "IC12345_TPC_4.2.3.120";
        File marker = new File(TPC_HOME, "device/log/" + hotfix + ".txt");
        File fixed = new File(TPC_HOME, "device/conf/IC12345.properties");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(image, hotfix + ".zip")))) {
            zip.putNextEntry(new ZipEntry("device/log/" + hotfix + ".txt"));
            zip.write("applied\n".getBytes());
            zip.putNextEntry(new ZipEntry("device/conf/IC12345.properties"));
            zip.write("fixed=true\n".getBytes());
        }

        Run run = Run.java(image, "", StorageControlInstall.class, "-i");
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(marker.exists());
        assertTrue(fixed.exists());
        assertTrue(Run.deviceServerRunning());

        // The marker stays while the fixed file is removed, and the second install must not
        // extract the zip again.
        fixed.delete();
        run = Run.java(image, "", StorageControlInstall.class, "-i");
        assertEquals(run.output, 0, run.exitCode);
        assertFalse(fixed.exists());
    }

    /** An image of build NNN made from the built one: its SCVersion.properties and device-server bundle. */
    private static File imageOfBuild(String build) throws Exception {
        // The folder names carry the build because TemporaryFolder.newFolder refuses a name it has
        // already made, so each build can be made once per class run.
        File other = folder.newFolder("image" + build);
        File bundle = folder.newFolder("bundle" + build);
        Run run = Run.shell("cd " + image + " && cp -r StorageControl " + other
                + " && sed 's/120$/" + build + "/' SCVersion.properties > " + other + "/SCVersion.properties"
                + " && tar xf TPC_4.2.3.120_EE_linux_ix86.tar -C " + bundle
                + " && echo TPC_4.2.3." + build + " > " + bundle + "/version.txt"
                + " && tar cf " + other + "/TPC_4.2.3." + build + "_EE_linux_ix86.tar -C " + bundle + " .");
        assertEquals(run.output, 0, run.exitCode);
        return other;
    }

    @Test
    public void t6_laterImageUpdatesAndEarlierImageIsRefused() throws Exception {
        File version = new File(TPC_HOME, "version.txt");
        File scVersion = new File(DIR_HOME, "StorageControl/SCVersion.properties");
        Run run = Run.java(imageOfBuild("121"), "", StorageControlInstall.class, "-i");
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output.contains("Updating Storage Control from 4.2.3.build-00120 to 4.2.3.build-00121."));
        assertEquals(Arrays.asList("TPC_4.2.3.121"), Files.readAllLines(version.toPath()));
        // pgrep -fc counts matching processes, so exactly one device server must run after the
        // update.
        assertEquals("1", Run.shell("pgrep -fc 'TPC/device/apps/[w]as'").output.trim());
        assertTrue(Run.databases().contains("= TPCDB"));
        assertTrue(Files.readAllLines(scVersion.toPath()).contains("StorageControlVersion=4.2.3.build-00121"));

        // Build 119 is earlier than the installed 121, so the install must end with 4 and leave
        // both version files at 121.
        run = Run.java(imageOfBuild("119"), "", StorageControlInstall.class, "-i");
        assertEquals(run.output, 4, run.exitCode);
        assertTrue(run.output.contains("A later version of Storage Control is already installed."));
        assertEquals(Arrays.asList("TPC_4.2.3.121"), Files.readAllLines(version.toPath()));
        assertTrue(Files.readAllLines(scVersion.toPath()).contains("StorageControlVersion=4.2.3.build-00121"));
    }

    @Test
    public void t7_statusIsActiveRefusesAWrongPasswordAndKeepsNoFileOpenWhileRefreshing() throws Exception {
        Run run = Run.java(image, "", SCStatus.class);
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(lines(run).contains("Active"));

        run = Run.java(image, "", SCStatus.class, "-pw", "wrong");
        // A wrong password must give exit 3 and the line "Bad userid or password".
        assertEquals(run.output, 3, run.exitCode);
        assertTrue(lines(run).contains("Bad userid or password"));

        // Refresh mode checks again every 5 seconds and reads database.properties each time.
        Process refresh = new ProcessBuilder(Run.javaCommand(SCStatus.class, "-r")).directory(image)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // 12 seconds spans at least two 5-second refreshes. Discarding the child's output keeps it
        // from blocking on a full pipe.
        Thread.sleep(12000);
        assertTrue(refresh.isAlive());
        // Each open descriptor shows in /proc/<pid>/fd as a link to its file, so a
        // database.properties entry would mean the file was left open between refreshes.
        run = Run.shell("ls -l /proc/" + refresh.pid() + "/fd");
        refresh.destroy();
        assertFalse(run.output, run.output.contains("database.properties"));
    }

    @Test
    public void t8_stopAndStart() throws Exception {
        Run run = Run.java(image, "", StopStorageControl.class);
        assertEquals(run.output, 0, run.exitCode);
        assertFalse(Run.deviceServerRunning());
        run = Run.java(image, "", SCStatus.class);
        // Once the server is stopped, status must exit 1 and print the line "Inactive".
        assertEquals(run.output, 1, run.exitCode);
        assertTrue(lines(run).contains("Inactive"));
        assertTrue(Run.java(image, "", StopStorageControl.class, "-v").output.contains("already stopped"));

        // Start also sets the device server's log level to Director's (INFO).
        File logging = new File(TPC_HOME, "device/conf/logging.properties");
        // Start replaces the .level line in place rather than adding one, so exactly one line,
        // ".level = INFO", must remain.
        Files.write(logging.toPath(), ".level = WARNING\n".getBytes());
        run = Run.java(image, "", StartStorageControl.class);
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(Run.deviceServerRunning());
        assertEquals(Arrays.asList(".level = INFO"), Files.readAllLines(logging.toPath()));
        assertTrue(Run.java(image, "", StartStorageControl.class, "-v").output.contains("already started"));
    }

    @Test
    public void t9_uninstallRemovesAllAndThenFindsNothing() throws Exception {
        Run run = Run.java(image, "", StorageControlUninstall.class, "-i");
        assertEquals(run.output, 0, run.exitCode);

        assertFalse(Run.deviceServerRunning());
        assertFalse(TPC_HOME.exists());
        assertFalse(Run.databases().contains("= TPCDB"));
        assertFalse(FEATURE.exists());
        assertFalse(Files.readAllLines(SMCLI_STATE.toPath()).contains("system Farm " + InetAddress.getLocalHost().getHostAddress()));
        // getent exits non-zero when the group no longer exists.
        assertNotEquals(0, Run.shell("getent group TPCAdmin").exitCode);

        run = Run.java(image, "", StorageControlUninstall.class, "-i");
        // A second uninstall finds nothing installed and must end with 4.
        assertEquals(run.output, 4, run.exitCode);
    }
}
