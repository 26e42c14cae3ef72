package com.melrevo.net.webproxy.node;

import com.melrevo.net.webproxy.buff.ProxyBuffer;

/**
 * One frame of the socket transport: a 16-byte header of big-endian ints (len, seq, option, cmd),
 * where len counts the header too, followed by the payload.
 */
public class NodeMessage {
    public static final int HEADER_LEN = 16;

    private int len = HEADER_LEN;
    private int seq;
    private int option;
    private int cmdId;
    private byte[] data;

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setOption(int option) {
        this.option = option;
    }

    /** Sender side: the payload also fixes len. */
    public void setData(byte[] data) {
        this.data = data;
        this.len = HEADER_LEN + (data == null ? 0 : data.length);
    }

    /** Receiver side: len was read from the header already. */
    public void setDataOnDecoder(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeBuffer(ProxyBuffer buffer) {
        buffer.putInt(len).putInt(seq).putInt(option).putInt(cmdId);
        if (data != null) {
            buffer.put(data);
        }
    }

    @Override
    public String toString() {
        return "NodeMessage{len=" + len + ", seq=" + seq + ", option=" + option + ", cmd=" + cmdId + "}";
    }
}
