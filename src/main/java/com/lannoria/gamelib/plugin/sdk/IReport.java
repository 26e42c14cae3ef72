package com.lannoria.gamelib.plugin.sdk;

import com.lannoria.zgsdk.IZGCallback;

/**
 * A plug-in that reports the game's own events ({"eventName", "data":[...]}) to its service.
 */
public interface IReport {

    void reportFromGame(String data, IZGCallback callback);
}
