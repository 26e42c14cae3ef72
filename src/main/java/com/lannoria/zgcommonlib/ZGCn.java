package com.lannoria.zgcommonlib;

/**
 * Body encoding of the game's protocol: each byte is XORed with the key's bytes in turn, so the
 * same call encodes and decodes. An empty key leaves the bytes as they are.
 */
public class ZGCn {

    /** The codec is plain Java and needs nothing loaded or prepared before use. */
    public static void initZGCommon() {
    }

    public static byte[] doComEnc(byte[] src, String key) {
        if (src == null || key == null || key.isEmpty()) {
            return src;
        }
        byte[] keyBytes = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] out = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = (byte) (src[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
