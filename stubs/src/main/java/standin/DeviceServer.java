/*
 * Stand-in for the embedded device server (eTPC), started by the bundle's startTPCF.sh. It reads
 * device/conf/deviceserver.properties (port, user, password as SRMCrypto gives it, version),
 * accepts that user with the password whose SRMCrypto.encrypt matches, and answers bind and
 * DiskManagerService.getAPIVersion in the line protocol of ServiceRegistry.
 */
package standin;

import com.tivoli.srm.util.SRMCrypto;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceServer {

    private static final Logger logger = Logger.getLogger("standin.DeviceServer");

    public static void main(String[] args) throws IOException {
        Properties conf = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            conf.load(in);
        }
        int port = Integer.parseInt(conf.getProperty("port"));
        try (ServerSocket server = new ServerSocket(port)) {
            logger.info("Device server listening on port " + port);
            while (true) {
                try (Socket socket = server.accept()) {
                    answer(socket, conf);
                } catch (IOException | GeneralSecurityException e) {
                    logger.log(Level.WARNING, "Call failed", e);
                }
            }
        }
    }

    private static void answer(Socket socket, Properties conf) throws IOException, GeneralSecurityException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        String service = in.readLine();
        String method = in.readLine();
        String user = in.readLine();
        String password = in.readLine();
        String reply;
        if (password == null || !conf.getProperty("user").equals(user) || !SRMCrypto.encrypt(password).equals(conf.getProperty("password"))) {
            reply = "DENIED";
        } else if (method.equals("bind")) {
            reply = "OK";
        } else if (service.equals("DiskManagerService") && method.equals("getAPIVersion")) {
            reply = "OK " + conf.getProperty("version");
        } else {
            reply = "ERROR unknown call " + service + "." + method;
        }
        logger.fine(service + "." + method + " by " + user + ": " + reply);
        out.println(reply);
    }
}
