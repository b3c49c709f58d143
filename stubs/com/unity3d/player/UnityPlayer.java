// Stand-in for the Unity engine, which can't be had here: it holds the game's activity and logs
// each message that the plug-in sends to the game, so that a run or a test can read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + " " + message);
	}
}
