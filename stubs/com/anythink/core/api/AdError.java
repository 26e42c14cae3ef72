// Stand-in for the TopOn (AnyThink) load/show error.
package com.anythink.core.api;

public class AdError {

    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    /**
     * AnyThink returns the error text from this method rather than printing it.
     */
    public String printStackTrace() {
        return toString();
    }

    @Override
    public String toString() {
        return "code[" + mCode + "], desc[" + mDesc + "]";
    }
}
