/*
 * Stand-in for the device server's SRMCrypto (not served by any registry): deterministic AES
 * encryption with one fixed key, Base64 text out. The device-server stand-in checks passwords
 * against the value that this gives.
 */
package com.tivoli.srm.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SRMCrypto {

    private static final byte[] KEY = "StandInSRMCrypto".getBytes(StandardCharsets.US_ASCII);

    public static String encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
