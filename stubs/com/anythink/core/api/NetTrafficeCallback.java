// Stand-in for the TopOn (AnyThink) EU-traffic callback.
package com.anythink.core.api;

public interface NetTrafficeCallback {
    void onResultCallback(boolean isEU);

    void onErrorCallback(String errorMsg);
}
