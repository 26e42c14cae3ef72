package com.lannoria.gamelib.basic.model;

/**
 * The game's pay request as Gson reads it; GameSDKJava.pay only checks that the text is a JSON
 * object and takes the fields from the JSON itself.
 */
public class PayInfo {
}
