package com.quavedex.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Utils {

    /**
     * 字符串（UTF-8）的MD5值，32位小写十六进制
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x restores the leading zeros that
            // BigInteger drops, so the result is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
