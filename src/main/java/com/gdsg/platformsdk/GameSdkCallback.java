package com.gdsg.platformsdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

/**
 * Sends results to the game: each callback is one Unity message to the same receiver, named after
 * the callback, with its arguments in order as a JSON array.
 */
public class GameSdkCallback {
	private static final String RECEIVER = "GameSdkCallback";

	public static void Callback_Login(String userId, String authToken, String nickName) {
		send("Callback_Login", userId, authToken, nickName);
	}

	public static void Callback_Order(String platformOrder, String localOrder) {
		send("Callback_Order", platformOrder, localOrder);
	}

	public static void Callback_Pay(String localOrder, String result) {
		send("Callback_Pay", localOrder, result);
	}

	public static void Callback_CancelOrder(String localOrder) {
		send("Callback_CancelOrder", localOrder);
	}

	public static void Callback_AntiAddiction(boolean isAdult) {
		send("Callback_AntiAddiction", isAdult);
	}

	private static void send(String methodName, Object... args) {
		JSONArray message = new JSONArray();
		for (Object arg : args) {
			message.put(arg);
		}
		UnityPlayer.UnitySendMessage(RECEIVER, methodName, message.toString());
	}
}
