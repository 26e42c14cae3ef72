package com.lannoria.basic;

/**
 * The inline game that InlineManager starts with {"game":1}: a second game screen on the same
 * engine, not the host (GameSDKJava isHost false); {"game":0} returns to the host game.
 */
public class IncludeGameActivity extends ZGUnityPlayerActivity {
}
