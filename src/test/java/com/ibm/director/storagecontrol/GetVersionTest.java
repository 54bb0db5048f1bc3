/*
 * Checks the install's two version reads in child JVMs. The new version comes from
 * SCVersion.properties in the working directory and the installed one from the file under the
 * Director StorageControl folder; both are empty when their file is missing. The installed file is
 * saved first and then restored, or deleted if it was absent, so the machine ends as it began.
 */
package com.ibm.director.storagecontrol;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetVersionTest {

    private static final File INSTALLED = new File("/opt/ibm/director/StorageControl/SCVersion.properties");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Prints the new and the installed version, as the install reads them, for the child JVM. */
    public static void main(String[] args) {
        System.out.print("new=" + GetVersion.getSCNewVersion() + " current=" + GetVersion.getSCCurrentVersion());
    }

    @Test
    public void readsTheNewAndTheInstalledVersionOrEmptyWhereNoFile() throws Exception {
        File saved = folder.newFile("saved");
        boolean installed = INSTALLED.exists();
        if (installed) {
            Files.copy(INSTALLED.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            INSTALLED.getParentFile().mkdirs();
            Files.write(INSTALLED.toPath(), "StorageControlVersion=4.2.2.build-00100\n".getBytes());
            File image = folder.newFolder("image");
            // The image copy carries the built version, 4.2.3.build-00120, while the installed
            // file was just set to 4.2.2.build-00100, so the two reads are told apart.
            Files.copy(new File("target/classes/SCVersion.properties").toPath(), new File(image, "SCVersion.properties").toPath());
            String output = Run.java(image, "", GetVersionTest.class).output;
            // endsWith leaves room for anything the child prints before this line.
            assertTrue(output, output.endsWith("new=4.2.3.build-00120 current=4.2.2.build-00100"));

            INSTALLED.delete();
            // An empty working directory and no installed file must give "new= current=".
            output = Run.java(folder.newFolder("empty"), "", GetVersionTest.class).output;
            assertTrue(output, output.endsWith("new= current="));
        } finally {
            if (installed) {
                Files.copy(saved.toPath(), INSTALLED.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                INSTALLED.delete();
            }
        }
    }
}
