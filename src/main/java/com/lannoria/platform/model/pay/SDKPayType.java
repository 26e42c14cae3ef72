package com.lannoria.platform.model.pay;

/**
 * The pay type and order of one payment, as the pay flow carries it and as RequestApi.getPayType
 * delivers it. Every field it needs already stands in SDKPayInfo, the pay-info answer.
 */
public class SDKPayType extends SDKPayInfo {
}
