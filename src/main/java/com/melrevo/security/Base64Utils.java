/*
 * Decodes Base64 text to bytes using the platform default flags.
 */
package com.melrevo.security;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
