// Stand-in for AIHelp's init callback (the API version without arguments).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
