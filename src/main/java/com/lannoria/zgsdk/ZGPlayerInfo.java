package com.lannoria.zgsdk;

/**
 * Player information that the game submits through ZGSDK.submitPlayerInfo; the default SDK plugin
 * receives it as is.
 */
public class ZGPlayerInfo {
}
