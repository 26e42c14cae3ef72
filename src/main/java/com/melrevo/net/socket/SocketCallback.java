/*
 * Result codes for socket sends: negative values are failures, zero is success.
 */
package com.melrevo.net.socket;

public interface SocketCallback {
    int SEND_FAILED = -1;
    int TIMEOUT = -2;
    int EXPIRED = -3;

    int SUCCESS = 0;

    void onResult(int code, Object data);
}
