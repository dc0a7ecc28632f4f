package vp.mocca.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * SHA-256 over the UTF-8 bytes, as lower-case hex. V1 hashes the password alone; V2 puts the
     * user part (the person ID) in front of it, so equal passwords of different persons differ.
     */
    public static String generatePasswordHash(String password, String user, UserPasswordHashVersion version) {
        String input = password;
        if (version == UserPasswordHashVersion.V2 && user != null) {
            input = user + password;
        }
        return sha256(input);
    }

    private static String sha256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
