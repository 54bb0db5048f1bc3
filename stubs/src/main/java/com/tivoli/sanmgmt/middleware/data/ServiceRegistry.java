/*
 * Stand-in for the device-server client API (not served by any registry). bind() talks to the
 * device-server stand-in (standin.DeviceServer) over a socket: one call a connection, the client
 * sends the service, the method, the user and the password a line each, the server answers
 * "OK [value]", "DENIED" or "ERROR message".
 */
package com.tivoli.sanmgmt.middleware.data;

import com.ibm.tpc.common.api.TPCRemoteException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ServiceRegistry {

    private static final String BIND = "bind";

    /**
     * @return null when the server refuses the credentials; otherwise a proxy of iface whose
     *         calls reach the server, and throw TPCRemoteException while it cannot be reached
     */
    public static Object bind(String host, int port, String service, Class<?> iface, UserSecurityContext context) {
        try {
            if (call(host, port, service, BIND, context).equals("DENIED")) {
                return null;
            }
        } catch (IOException e) {
            // Not reachable now: each call through the proxy tries again and reports it.
        }
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, (proxy, method, args) -> {
            String reply;
            try {
                reply = call(host, port, service, method.getName(), context);
            } catch (IOException e) {
                throw new TPCRemoteException("Cannot reach the device server at " + host + ":" + port, e);
            }
            if (reply.equals("DENIED")) {
                throw new NotAuthorizedException("The device server refused " + context.user);
            }
            if (!reply.startsWith("OK ")) {
                throw new TPCRemoteException("The device server answered: " + reply, null);
            }
            String value = reply.substring(3);
            Class<?> type = method.getReturnType();
            return type == String.class ? value : type.getConstructor(String.class).newInstance(value);
        });
    }

    private static String call(String host, int port, String service, String method, UserSecurityContext context) throws IOException {
        try (Socket socket = new Socket(host, port);
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            out.println(service);
            out.println(method);
            out.println(context.user);
            out.println(context.password);
            String reply = in.readLine();
            if (reply == null) {
                throw new IOException("The device server closed the connection.");
            }
            return reply;
        }
    }
}
