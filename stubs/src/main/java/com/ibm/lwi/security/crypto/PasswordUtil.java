/*
 * Stand-in for the management server's PasswordUtil (not served by any registry): decodes the
 * {xor} password form of database.properties, the Base64 of the password's bytes XOR 0x5F.
 */
package com.ibm.lwi.security.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PasswordUtil {

    private static final String XOR_PREFIX = "{xor}";

    /** Decodes an {xor} value; any other value, null included, comes back as it is. */
    public static String passwordDecode(String encoded) {
        if (encoded == null || !encoded.startsWith(XOR_PREFIX)) {
            return encoded;
        }
        byte[] bytes = Base64.getDecoder().decode(encoded.substring(XOR_PREFIX.length()));
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x5F;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
