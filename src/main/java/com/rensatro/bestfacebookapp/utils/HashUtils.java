/*
 * Turns a string into a lowercase hex MD5 digest, and falls back to the decimal hashCode when MD5
 * is unavailable.
 */
package com.rensatro.bestfacebookapp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String md5(String input) {
        String md5;
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF reads the signed byte as 0 to 255. Byte -1 gives "ff" and byte
                // 10 gives "a", which is padded to "0a" below, so each digest byte yields two
                // characters and the result has 32.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                while (hex.length() < 2) hex = "0" + hex;
                hexString.append(hex);
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException ignored) {
            md5 = String.valueOf(input.hashCode());
        }
        return md5;
    }
}
