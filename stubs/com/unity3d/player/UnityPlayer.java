/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not part of this project).
 * A plain view that renders nothing; UnitySendMessage records and prints each message that the
 * Java side sends to the engine.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message received, in order: {gameObject, method, message}. */
    public static final List<String[]> sMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sMessages) {
            sMessages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
