package com.melrevo.utils;

import com.melrevo.net.codec.RequestUrlBuilder;

import java.io.IOException;

/**
 * gzip of request bodies; the work is RequestUrlBuilder's. deCompress gives null for data that is
 * not gzip.
 */
public class GZIPUtils {

    public static byte[] compress(byte[] data) {
        return RequestUrlBuilder.gzip(data);
    }

    public static byte[] deCompress(byte[] data) {
        try {
            return RequestUrlBuilder.gunzip(data);
        } catch (IOException e) {
            return null;
        }
    }
}
