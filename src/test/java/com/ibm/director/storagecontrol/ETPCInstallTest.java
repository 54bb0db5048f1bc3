/*
 * Checks that ETPCInstall, run in a child JVM inside an empty temporary folder, builds
 * setupISPC.iss and encpfile there from Director's database.properties.
 */
package com.ibm.director.storagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.lwi.security.crypto.PasswordUtil;
import com.tivoli.srm.util.SRMCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ETPCInstallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheResponseFileFromDirectorsDatabaseSettings() throws Exception {
        Properties database = new Properties();
        try (FileInputStream in = new FileInputStream("/opt/ibm/director/lwi/conf/overrides/database.properties")) {
            database.load(in);
        }
        String encoded = database.getProperty("rcs.dbpassword");

        Run run = Run.java(folder.getRoot(), "", ETPCInstall.class);

        // The child's output is the assertion message, so a failure shows what the install
        // printed.
        assertEquals(run.output, 0, run.exitCode);
        List<String> iss = Files.readAllLines(new File(folder.getRoot(), "setupISPC.iss").toPath());
        assertTrue(iss.contains("-V varDBAdmUsr=" + database.getProperty("rcs.dbuser")));
        assertTrue(iss.contains("-V varDBPort=" + database.getProperty("rcs.dbport")));
        // The expected admin password is the stored one decoded and then encrypted with SRMCrypto.
        // The test requires an "=" in it so that the "&#61;" escaping in the response file is
        // actually exercised.
        String encrypted = SRMCrypto.encrypt(PasswordUtil.passwordDecode(encoded));
        assertTrue(encrypted.contains("="));
        assertTrue(iss.contains("-V varDBAdmPW=" + encrypted.replace("=", "&#61;")));
        // encpfile must hold exactly one line: the password in its stored encoded form, not the
        // re-encrypted one.
        assertEquals(List.of(encoded), Files.readAllLines(new File(folder.getRoot(), "encpfile").toPath()));
    }
}
