/*
 * Drives GameSdk's static entry points as the game would, then checks the effects: the login,
 * order and pay stored in SdkContext, the messages sent to the game, the game-center screens
 * requested, and the toasts and logs. Replies are set per function_code in Matrix.ANSWERS. idle()
 * runs the main looper, so work posted there and the callbacks it triggers finish before the
 * asserts.
 */
package com.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gdsg.platformsdk.IapPay;
import com.obvifen.kingfighter.p360.SdkContext;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GameSdkTest extends PluginTestCase {

	/**
	 * This is the prefix of each message that received() returns: the receiver name plus a dot.
	 */
	private static final String CALLBACK = "GameSdkCallback.";

	/**
	 * Logs in with token tok for user u1. idle lets the anti-addiction check that SetAuthToken
	 * starts run to its callback.
	 */
	private static void setAuthToken() {
		GameSdk.SetAuthToken("{\"access_token\":\"tok\",\"user_id\":\"u1\"}");
		idle();
	}

	/**
	 * Fills every IapOrder field. Only product_registerid and productprice vary between tests.
	 */
	private static void order(String registerId, String price) {
		GameSdk.GenerateOrder("{\"appid\":\"1\",\"appname\":\"Game\",\"serverid\":\"s1\",\"servername\":\"S1\","
				+ "\"product_registerid\":\"" + registerId + "\",\"productname\":\"gems\",\"productnumber\":\"60\","
				+ "\"productprice\":\"" + price + "\",\"userId\":\"u1\",\"callbackurl\":\"https://example.com\"}");
	}

	/**
	 * product_platformdata "a|b|c" is split on | into app_ext_1, app_ext_2 and app_user_name, as
	 * paidChargeTellsGame expects.
	 */
	private static void charge(String registerId) {
		GameSdk.Charge("{\"local_order\":\"o1\",\"platform_order\":\"\",\"product_id\":\"p\",\"product_registerid\":\""
				+ registerId + "\",\"product_platformdata\":\"a|b|c\",\"cyAppKey\":\"k\"}");
		idle();
	}

	@Test
	public void clearLoginForgetsLoginAndPurchase() {
		setAuthToken();
		order("gem", "6");
		// ClearLogin is expected to drop the stored order as well as the login.
		GameSdk.ClearLogin();
		assertFalse(GameSdk.IsLogined());
		assertNull(GameSdk.GetUserId());
		assertNull(GameSdk.GetAuthToken());
		assertNull(SdkContext.i.getOrder());
	}

	@Test
	public void loginStoresTokenAndTellsGame() {
		// error_code 0 with data.access_token counts as a successful login.
		Matrix.ANSWERS.put(257, "{\"error_code\":0,\"data\":{\"access_token\":\"tok1\"}}");
		GameSdk.DoLogin();
		idle();
		assertEquals(257, lastRequestCode());
		assertTrue(GameSdk.IsLogined());
		assertEquals("tok1", GameSdk.GetAuthToken());
		assertEquals(Arrays.asList(CALLBACK + "Callback_Login [\"\",\"tok1\",\"\"]"), received());
	}

	@Test
	public void failedLoginChangesNothing() {
		// The four failing replies are a negative code, empty text, success without a token, and a
		// positive code. None of them may store a login or send the game a message.
		for (String reply : new String[] { "{\"error_code\":-1}", "", "{\"error_code\":0,\"data\":{}}", "{\"error_code\":5}" }) {
			Matrix.ANSWERS.put(257, reply);
			GameSdk.DoLogin();
			idle();
			assertFalse(reply, GameSdk.IsLogined());
			assertNull(reply, GameSdk.GetAuthToken());
		}
		assertTrue(received().isEmpty());
	}

	@Test
	public void switchAccountAndLogoutOpenSwitchScreen() {
		// Both calls open the switch-account screen, code 258. The default 258 reply carries a
		// fresh token, so the player counts as logged in.
		GameSdk.SwitchAccount();
		idle();
		assertEquals(258, lastRequestCode());
		assertTrue(GameSdk.IsLogined());
		GameSdk.DoLogout();
		idle();
		assertEquals(258, lastRequestCode());
	}

	@Test
	public void setAuthTokenStoresLoginAndChecksAntiAddiction() {
		setAuthToken();
		assertEquals("tok", GameSdk.GetAuthToken());
		assertEquals("u1", GameSdk.GetUserId());
		// The token JSON has no nickname, which gives an empty string, not null.
		assertEquals("", GameSdk.GetNickName());
		assertTrue(SdkContext.i.isTokenValid());
		// The default 2052 reply, status 1, reports an adult as true.
		assertEquals(Arrays.asList(CALLBACK + "Callback_AntiAddiction [true]"), received());
	}

	@Test
	public void antiAddictionRepliesTakeTheirBranch() {
		// Status 0 opens screen 260, status 2 reports false, a nonzero error_code shows its
		// error_msg as a toast, and an empty ret list shows a fixed toast.
		Matrix.ANSWERS.put(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":0}]}}");
		setAuthToken();
		assertEquals(260, lastRequestCode());
		Matrix.ANSWERS.put(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":2}]}}");
		setAuthToken();
		assertEquals(Arrays.asList(CALLBACK + "Callback_AntiAddiction [false]"), received());
		Matrix.ANSWERS.put(2052, "{\"error_code\":7,\"error_msg\":\"busy\"}");
		setAuthToken();
		assertEquals("busy", ShadowToast.getTextOfLatestToast());
		Matrix.ANSWERS.put(2052, "{\"error_code\":0,\"content\":{\"ret\":[]}}");
		setAuthToken();
		assertEquals("防沉迷查询异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAuthTokenWithoutUserIdKeepsTheStoredLogin() {
		setAuthToken();
		// Without user_id the new token is refused. The stored values stay, and exactly one line
		// is logged under GameSdk.
		GameSdk.SetAuthToken("{\"access_token\":\"other\"}");
		assertEquals("tok", GameSdk.GetAuthToken());
		assertEquals("u1", GameSdk.GetUserId());
		assertEquals(1, ShadowLog.getLogsForTag("GameSdk").size());
	}

	@Test
	public void generateOrderStoresOrderAndDropsEarlierPay() {
		setAuthToken();
		// A pay left over from earlier is expected to be cleared by the new order.
		SdkContext.i.setPay(new IapPay());
		order("gem", "6");
		assertEquals("gem", SdkContext.i.getOrder().product_registerid);
		assertNull(SdkContext.i.getPay());
		// Callback_Order carries an empty platform order, with the product_registerid in the
		// local-order slot.
		assertTrue(received().contains(CALLBACK + "Callback_Order [\"\",\"gem\"]"));
	}

	@Test
	public void generateOrderRefusals() {
		// Before login the order is refused with a toast. After login, an order JSON with no
		// fields is refused and one GameSdk line is logged.
		order("gem", "6");
		idle();
		assertEquals("请重新登录后充值", ShadowToast.getTextOfLatestToast());
		assertNull(SdkContext.i.getOrder());
		setAuthToken();
		GameSdk.GenerateOrder("{}");
		assertNull(SdkContext.i.getOrder());
		assertEquals(1, ShadowLog.getLogsForTag("GameSdk").size());
	}

	@Test
	public void paidChargeTellsGame() {
		setAuthToken();
		order("gem", "6");
		// 1025 is the pay code. Registerid GEM still matches the order's gem, so the comparison
		// ignores case.
		Matrix.ANSWERS.put(1025, "{\"error_code\":0}");
		charge("GEM");
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Bundle extras = request.getExtras();
		assertEquals(1025, extras.getInt("function_code"));
		// Price 6 becomes amount 600, the price times 100.
		assertEquals("600", extras.getString("amount"));
		assertEquals("a", extras.getString("app_ext_1"));
		assertEquals("b", extras.getString("app_ext_2"));
		assertEquals("c", extras.getString("app_user_name"));
		// Callback_Pay carries local order o1 and the raw 1025 reply as a JSON string.
		assertTrue(received().contains(CALLBACK + "Callback_Pay [\"o1\",\"{\\\"error_code\\\":0}\"]"));
	}

	@Test
	public void unpaidOrExpiredChargeDoesNotPay() {
		setAuthToken();
		order("gem", "6");
		// The default 1025 reply, unpaid, leads to Callback_CancelOrder for o1.
		charge("gem");
		assertTrue(received().contains(CALLBACK + "Callback_CancelOrder [\"o1\"]"));
		// Error 4010201 shows a toast and reopens the switch-account screen, 258.
		Matrix.ANSWERS.put(1025, "{\"error_code\":4010201}");
		charge("gem");
		assertEquals("请重新登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(258, lastRequestCode());
	}

	@Test
	public void mismatchedChargeOpensNothingAndClears() {
		setAuthToken();
		order("gem", "6");
		// coin does not match gem, so no pay screen opens and both the order and the pay are
		// cleared.
		charge("coin");
		assertEquals(0, lastRequestCode());
		assertNull(SdkContext.i.getOrder());
		assertNull(SdkContext.i.getPay());
	}

	@Test
	public void fractionalPriceOpensNothingAndKeeps() {
		setAuthToken();
		// A fractional price, 6.5, opens no pay screen. Unlike a mismatch, the order and pay stay
		// stored.
		order("gem", "6.5");
		charge("gem");
		assertEquals(0, lastRequestCode());
		assertNotNull(SdkContext.i.getOrder());
		assertNotNull(SdkContext.i.getPay());
	}

	@Test
	public void exitFinishesGameOnlyWhenConfirmed() {
		// which 1 keeps the game running. The default which 2 finishes the game activity.
		Matrix.ANSWERS.put(2050, "{\"which\":1}");
		GameSdk.DoExit();
		idle();
		assertEquals(2050, lastRequestCode());
		assertFalse(game.isFinishing());
		Matrix.ANSWERS.remove(2050);
		GameSdk.DoExit();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void onDestroyReleasesSdkOnMainThread() {
		GameSdk.OnDestroy();
		// Nothing is released until the main looper runs, so OnDestroy posts the release there.
		assertTrue(ShadowLog.getLogsForTag("Matrix").isEmpty());
		idle();
		assertEquals("destroy " + game, ShadowLog.getLogsForTag("Matrix").get(0).msg);
	}

	@Test
	public void channelValues() {
		// The channel id 3015 also starts the update file name checked below.
		assertEquals(3015, GameSdk.ChannelId());
		assertEquals(SdkContext.AppId, GameSdk.AppId());
		assertEquals(SdkContext.Play800_Channel, GameSdk.Play800ChannelId());
		assertTrue(GameSdk.HasLoginAPI());
		assertTrue(GameSdk.HasExitApi());
		assertFalse(GameSdk.HasSdkCenterApi());
	}

	@Test
	public void updateAppDownloadsTheApk() {
		GameSdk.DoUpdateApp("1.2", "https://example.com/game.apk", "Update");
		DownloadManager manager = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(manager);
		assertEquals(1, shadow.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(0));
		assertEquals("https://example.com/game.apk", request.getUri().toString());
		assertEquals("Update", request.getTitle());
		assertEquals("application/vnd.android.package-archive", request.getMimeType());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
		// The file goes to public Downloads as channel_version.apk, here 3015_1.2.apk.
		assertTrue(request.getDestination().getPath().endsWith("Download/3015_1.2.apk"));
	}
}
