/*
 * Stand-in for the license acceptance tool (not served by any registry). Options: -l <license
 * dir> whose files are shown, -s <status dir>, -text_only, -t 5 to record acceptance without
 * asking. Writes <status dir>/license/status.dat with Status=9 (accepted) or Status=3 (declined)
 * and ends with System.exit(status).
 */
package com.ibm.lex.lapapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

public class LAP {

    private static final int ACCEPTED = 9;
    private static final int DECLINED = 3;

    public static void main(String[] args) {
        String licenseDir = null;
        String statusDir = null;
        boolean accepted = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-l") && i + 1 < args.length) {
                licenseDir = args[++i];
            } else if (args[i].equals("-s") && i + 1 < args.length) {
                statusDir = args[++i];
            } else if (args[i].equals("-t") && i + 1 < args.length) {
                accepted = args[++i].equals("5");
            }
        }
        try {
            if (!accepted) {
                accepted = ask(licenseDir);
            }
            int status = accepted ? ACCEPTED : DECLINED;
            File statusFile = new File(statusDir, "license" + File.separator + "status.dat");
            statusFile.getParentFile().mkdirs();
            Files.write(statusFile.toPath(), ("Status=" + status + System.lineSeparator()).getBytes());
            System.exit(status);
        } catch (IOException e) {
            System.err.println("License agreement failed: " + e);
            System.exit(1);
        }
    }

    /** Shows the license files and asks until the answer is 1 (accept) or 2 (decline); end of input declines. */
    private static boolean ask(String licenseDir) throws IOException {
        File[] licenseFiles = licenseDir == null ? null : new File(licenseDir).listFiles();
        if (licenseFiles != null) {
            Arrays.sort(licenseFiles);
            for (File licenseFile : licenseFiles) {
                if (licenseFile.isFile()) {
                    System.out.println(new String(Files.readAllBytes(licenseFile.toPath())));
                }
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            System.out.println("Enter 1 to accept the license agreement, or 2 to decline it:");
            String answer = in.readLine();
            if (answer == null || answer.trim().equals("2")) {
                return false;
            }
            if (answer.trim().equals("1")) {
                return true;
            }
        }
    }
}
