package com.ibm.director.storagecontrol;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program through its own main in a child JVM, as its users do, or a shell command, and
 * keeps its exit code and its output (standard output and error together).
 */
final class Run {

    final int exitCode;
    final String output;

    private Run(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /**
     * Runs main in a child JVM in dir (the current directory when null) with input as its standard
     * input.
     */
    static Run java(File dir, String input, Class<?> main, String... args) throws Exception {
        return start(dir, input, javaCommand(main, args));
    }

    /** The command that runs a program through its own main in a child JVM on the test class path. */
    static List<String> javaCommand(Class<?> main, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(Arrays.asList(args));
        return command;
    }

    static Run shell(String command) throws Exception {
        // With no directory the shell runs in the test's working directory, and its standard input
        // ends at once.
        return start(null, "", Arrays.asList("/bin/sh", "-c", command));
    }

    private static Run start(File dir, String input, List<String> command) throws Exception {
        // Merging standard error into standard output lets one read take all of it, so the child
        // never stalls on an unread error stream.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (dir != null) {
            builder.directory(dir);
        }
        Process process = builder.start();
        // Closing standard input ends the child's input, so a child that reads until end of input
        // does not wait forever.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Reads until the child closes its output, which happens before waitFor returns the exit
        // code.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Run(process.waitFor(), output);
    }

    /** Whether a device-server process runs, waiting up to 5 seconds for it to end. */
    static boolean deviceServerRunning() throws Exception {
        // Exits 1 as soon as no such process is found, and 0 only if it is still found at all ten
        // checks, half a second apart. The [w] keeps pgrep -f from matching this shell's own
        // command line.
        return shell("for i in 1 2 3 4 5 6 7 8 9 10; do pgrep -f 'TPC/device/apps/[w]as' >/dev/null || exit 1; sleep 0.5; done").exitCode == 0;
    }

    /** The databases that the DB2 stand-in lists. */
    static String databases() throws Exception {
        return shell("/home/db2inst1/sqllib/bin/db2 list database directory").output;
    }
}
