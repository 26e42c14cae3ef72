// Stand-in for the Facebook share SDK's Sharer (share service, not rebuilt).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
