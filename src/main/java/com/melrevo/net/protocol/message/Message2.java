package com.melrevo.net.protocol.message;

import com.melrevo.net.webproxy.buff.ProxyBuffer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the socket protocol messages. Fields are written in a fixed order: ints as 4 big-endian
 * bytes, strings and byte arrays as a length (-1 for null) and the bytes, lists as a count (-1 for
 * null) and the items.
 */
public abstract class Message2 {

    public abstract boolean encode(ProxyBuffer buff);

    public abstract void decode(ProxyBuffer buff);

    static void putBytes(ProxyBuffer buff, byte[] b) {
        buff.putInt(b == null ? -1 : b.length);
        if (b != null) {
            buff.put(b);
        }
    }

    static byte[] getBytes(ProxyBuffer buff) {
        int n = buff.getInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        buff.get(b);
        return b;
    }

    static void putStr(ProxyBuffer buff, String s) {
        putBytes(buff, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    static String getStr(ProxyBuffer buff) {
        byte[] b = getBytes(buff);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    static void putKvs(ProxyBuffer buff, List<KeyValue> kvs) {
        buff.putInt(kvs == null ? -1 : kvs.size());
        if (kvs != null) {
            for (KeyValue kv : kvs) {
                putStr(buff, kv.getKey());
                putStr(buff, kv.getValue());
            }
        }
    }

    static List<KeyValue> getKvs(ProxyBuffer buff) {
        int n = buff.getInt();
        if (n < 0) {
            return null;
        }
        List<KeyValue> kvs = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            KeyValue kv = new KeyValue();
            kv.setKey(getStr(buff));
            kv.setValue(getStr(buff));
            kvs.add(kv);
        }
        return kvs;
    }
}
