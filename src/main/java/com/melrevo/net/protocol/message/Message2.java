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

    static void putBytes(ProxyBuffer buff, byte[] bytes) {
        buff.putInt(bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            buff.put(bytes);
        }
    }

    static byte[] getBytes(ProxyBuffer buff) {
        int length = buff.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        buff.get(bytes);
        return bytes;
    }

    static void putStr(ProxyBuffer buff, String value) {
        putBytes(buff, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    static String getStr(ProxyBuffer buff) {
        byte[] bytes = getBytes(buff);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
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
        int count = buff.getInt();
        if (count < 0) {
            return null;
        }
        List<KeyValue> kvs = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            KeyValue kv = new KeyValue();
            kv.setKey(getStr(buff));
            kv.setValue(getStr(buff));
            kvs.add(kv);
        }
        return kvs;
    }
}
