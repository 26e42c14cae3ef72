// Stand-in for the Facebook share SDK's base of shareable content.
package com.facebook.share.model;

public abstract class ShareContent {

    /**
     * What the share dialog would refuse in this content, or null.
     */
    public abstract String getProblem();
}
