// Stand-in for the game-center SDK's sign-in and pay service, which can't be had here. Each
// request is answered by its function_code from ANSWERS, which a test may fill; without an entry,
// sign-in succeeds with a fresh token, anti-addiction answers status 1, quit answers which 2 and
// pay answers unpaid.
package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Matrix {
	public static final Map<Integer, String> ANSWERS = new HashMap<Integer, String>();

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		execute(context, intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		Log.i("Matrix", "request " + functionCode);
		callback.onFinished(answer(functionCode));
	}

	public static void destroy(Context context) {
		Log.i("Matrix", "destroy " + context);
	}

	private static String answer(int functionCode) {
		if (ANSWERS.containsKey(functionCode)) {
			return ANSWERS.get(functionCode);
		}
		switch (functionCode) {
		case 257:
		case 258:
			String token = UUID.randomUUID().toString();
			return "{\"errno\":0,\"error_code\":0,\"data\":{\"code\":\"" + token + "\",\"access_token\":\"" + token + "\"}}";
		case 2052:
			return "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":1}]}}";
		case 2050:
			return "{\"which\":2}";
		case 1025:
			return "{\"error_code\":-1,\"error_msg\":\"unpaid\"}";
		default:
			return "{}";
		}
	}
}
