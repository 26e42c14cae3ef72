/*
 * Callback that reports an operation's end as one integer status plus a message.
 */
package com.lannoria.plugin.sdk;

public interface ICommonCallback {

    void onFinished(int status, String msg);
}
