// Stand-in for AIHelp's unread-message callback.
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int msgCount);
}
