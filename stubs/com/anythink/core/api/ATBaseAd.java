// Stand-in for the TopOn (AnyThink) full-screen ad objects: an ad loads when the SDK has been
// started and the placement id is set, and a loaded ad can be shown once.
package com.anythink.core.api;

import android.text.TextUtils;

public abstract class ATBaseAd {

    protected final String mPlacementId;
    private boolean mReady;

    protected ATBaseAd(String placementId) {
        mPlacementId = placementId;
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void load() {
        final AdError error = !ATSDK.isInit() ? new AdError("2001", "sdk not initialised")
                : TextUtils.isEmpty(mPlacementId) ? new AdError("3001", "placement id is empty") : null;
        ATSDK.post(() -> {
            mReady = error == null;
            if (mReady) {
                onLoaded();
            } else {
                onLoadFailed(error);
            }
        });
    }

    /**
     * Shows the loaded ad; with none loaded, the ad reports a show failure.
     */
    protected void showAd() {
        final boolean ready = mReady;
        mReady = false;
        ATSDK.post(() -> {
            if (ready) {
                onShown(new ATAdInfo(0, 0, mPlacementId));
            } else {
                onShowFailed(new AdError("4001", "no ad loaded"));
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected abstract void onShown(ATAdInfo info);

    protected abstract void onShowFailed(AdError error);
}
