package com.lannoria.platform.pay;

import com.lannoria.zgsdk.ZGPayInfo;

/**
 * The game's pay info together with the choices the pay flow makes on the way: the SDK type the
 * caller names, the pay-by name, the pay types already tried and whether this is a repeat pay.
 */
public class ZGPayObject {

    private final ZGPayInfo mPayInfo;
    private String mThirdSdkType;
    private String mThirdPopUpType;
    private String mUsedPayType;
    private boolean mAfterFirstPay;
    private ICustomPayUI mCustomPayUI;

    public ZGPayObject(ZGPayInfo payInfo) {
        mPayInfo = payInfo;
    }

    public ZGPayInfo getPayInfo() {
        return mPayInfo;
    }

    public String getThirdSdkType() {
        return mThirdSdkType;
    }

    public void setThirdSdkType(String thirdSdkType) {
        mThirdSdkType = thirdSdkType;
    }

    public void setThirdPopUpType(String thirdPopUpType) {
        mThirdPopUpType = thirdPopUpType;
    }

    public String getUsedPayType() {
        return mUsedPayType;
    }

    public void setUsedPayType(String usedPayType) {
        mUsedPayType = usedPayType;
    }

    public boolean isAfterFirstPay() {
        return mAfterFirstPay;
    }

    public void setAfterFirstPay(boolean afterFirstPay) {
        mAfterFirstPay = afterFirstPay;
    }

    public ICustomPayUI getCustomPayUI() {
        return mCustomPayUI;
    }

    public void setCustomPayUI(ICustomPayUI customPayUI) {
        mCustomPayUI = customPayUI;
    }
}
