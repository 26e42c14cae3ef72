package com.melrevo.net.webproxy.buff;

import java.nio.ByteBuffer;

/**
 * Big-endian byte buffer that can grow while it is written (auto-expand). Write, flip, then read.
 */
public class ProxyBuffer {
    private ByteBuffer buf;
    private boolean autoExpand;

    private ProxyBuffer(int capacity) {
        buf = ByteBuffer.allocate(capacity);
    }

    public static ProxyBuffer allocate(int capacity) {
        return new ProxyBuffer(capacity);
    }

    public ProxyBuffer setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
        return this;
    }

    /** Grows to exactly what the write needs, so a buffer written past its start size holds no spare bytes. */
    private void ensure(int size) {
        if (autoExpand && buf.remaining() < size) {
            ByteBuffer bigger = ByteBuffer.allocate(buf.position() + size);
            buf.flip();
            bigger.put(buf);
            buf = bigger;
        }
    }

    public ProxyBuffer put(byte[] src) {
        ensure(src.length);
        buf.put(src);
        return this;
    }

    public ProxyBuffer putInt(int value) {
        ensure(4);
        buf.putInt(value);
        return this;
    }

    public ProxyBuffer get(byte[] dst) {
        buf.get(dst);
        return this;
    }

    public int getInt() {
        return buf.getInt();
    }

    public ProxyBuffer flip() {
        buf.flip();
        return this;
    }

    public int remaining() {
        return buf.remaining();
    }

    public byte[] array() {
        return buf.array();
    }
}
