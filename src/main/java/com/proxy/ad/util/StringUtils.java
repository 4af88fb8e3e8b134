/*
 * Small string helpers: random tokens, empty checks and integer parsing that never throws.
 */
package com.proxy.ad.util;

import java.security.SecureRandom;

public final class StringUtils {
    public static final SecureRandom RANDOM = new SecureRandom();
    
    public static String randomString() {
        char[] keys = new char[16];
        // 62 matches the alphabet length, so each of the 16 characters is drawn uniformly from it.
        for (int i = 0; i < 16; i++)
            keys[i] = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                    .charAt(RANDOM.nextInt(62)));
        return new String(keys);
    }
    
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
    
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
    
    public static int parseIntSafe(String n) {
        int number = -1;
        try {
            // Null or non-numeric input leaves -1, which callers cannot tell apart from the string
            // "-1".
            number = Integer.parseInt(n);
        } catch (Throwable ignored) {
        }
        return number;
    }
}
