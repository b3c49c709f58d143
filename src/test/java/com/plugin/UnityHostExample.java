/*
 * Runs the whole flow once in the game's order: init, login, token hand-over, order, charge,
 * update, exit and destroy. It asserts nothing and only prints results. Each idle runs the main
 * looper, so posted work and its callbacks finish before the next step.
 */
package com.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: calls GameSdk on the game's activity as the game's C# does and prints what
 * the game receives. Start it with mvn -B test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void playTheGame() {
		// Sends every log line, including each message to the game, to standard out.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;

		GameSdk.Init("{}");
		GameSdk.DoLogin();
		idle();
		System.out.println("IsLogined: " + GameSdk.IsLogined() + ", token: " + GameSdk.GetAuthToken());

		// Passes the login token back together with a user id. SetAuthToken keeps its stored login
		// unless a user_id is present.
		GameSdk.SetAuthToken("{\"access_token\":\"" + GameSdk.GetAuthToken() + "\",\"user_id\":\"10001\"}");
		idle();

		GameSdk.GenerateOrder("{\"appid\":\"1\",\"appname\":\"Game\",\"serverid\":\"s1\",\"servername\":\"Server 1\","
				+ "\"product_registerid\":\"gem60\",\"productname\":\"60 gems\",\"productnumber\":\"60\","
				+ "\"productprice\":\"6\",\"userId\":\"10001\",\"callbackurl\":\"https://example.com/notify\"}");
		idle();
		// The product_registerid matches the order's gem60, so the charge goes on to the pay
		// request.
		GameSdk.Charge("{\"local_order\":\"order-1\",\"platform_order\":\"\",\"product_id\":\"gem60\","
				+ "\"product_registerid\":\"gem60\",\"product_platformdata\":\"ext1|ext2|player\",\"cyAppKey\":\"key\"}");
		idle();

		GameSdk.DoUpdateApp("1.0.1", "https://example.com/game.apk", "Game update");

		// With the default quit reply, which 2, the activity is finishing afterwards.
		GameSdk.DoExit();
		idle();
		System.out.println("activity finishing: " + activity.isFinishing());

		GameSdk.OnDestroy();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
