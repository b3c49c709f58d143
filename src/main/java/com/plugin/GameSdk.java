/*
 * Static entry points for the game. They keep login, token and order state in SdkContext.i and run
 * SDK work on the Android main thread through callFunc, which hands a function id to SdkFunctions.
 * A purchase takes two calls in order: GenerateOrder stores the order, then Charge stores the pay
 * and requests PAY, and the payment proxy needs the product_registerid of both to match.
 * SetAuthToken stores the token and user id with an expiry and then requests the anti-addiction
 * query. Several methods are fixed stubs that return constants or do nothing.
 */
package com.plugin;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gdsg.platformsdk.GameSdkCallback;
import com.gdsg.platformsdk.IapOrder;
import com.gdsg.platformsdk.IapPay;
import com.obvifen.kingfighter.p360.SdkContext;
import com.obvifen.kingfighter.p360.SdkFunctions;
import com.plugin.updateapp.UpdateAppSdk;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdk {

	/**
	 * Each call creates a Handler on the main looper, so the runnable runs later and the caller
	 * returns before any SDK work starts.
	 */
	private static void PostToMainThread(Runnable runnable) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(runnable);
	}

	/**
	 * jsonData is not used. While SdkContext has no context, the request is dropped without
	 * notice.
	 */
	public static void callFunc(final int funcId, final String jsonData) {
		PostToMainThread(new Runnable() {
			@Override
			public void run() {
				if (SdkContext.i.getContext() != null) {
					SdkFunctions.instance.callSdkFunction(funcId);
				}
			}
		});
	}

	/**
	 * jsonData is ignored; ClearLogin makes the same init call.
	 */
	public static void Init(String jsonData) {
		SdkContext.i.init();
	}

	/**
	 * Matrix.destroy is posted to the main thread and skipped when no context is set.
	 */
	public static void OnDestroy() {
		PostToMainThread(new Runnable() {

			@Override
			public void run() {
				if (SdkContext.i.getContext() != null) {
					Matrix.destroy(SdkContext.i.getContext());
				}
			}
		});

	}

	public static boolean IsLogined() {
		return SdkContext.i.isLogined();
	}

	public static void DoLogin() {
		callFunc(SdkFunctions.LOGIN, null);
	}

	public static void SwitchAccount() {
		callFunc(SdkFunctions.SWITCH_ACCOUNT, null);
	}

	public static void DoLogout() {
		callFunc(SdkFunctions.LOGOUT, null);
	}

	public static void ClearLogin() {
		SdkContext.i.init();
	}

	public static void UpdateScreenOrientation(int nIsLandscape) {
	}

	public static String GetUserId() {
		return SdkContext.i.getPlatUserId();
	}

	/**
	 * Both access_token and user_id are required; if either is missing, nothing is stored and no
	 * query starts.
	 */
	public static void SetAuthToken(String jsonData) {
		try {
			JSONObject json = new JSONObject(jsonData);
			String accessToken = json.getString("access_token");
			String userId = json.getString("user_id");
			SdkContext.i.setAuthToken(accessToken);
			SdkContext.i.setPlatUserId(userId);

			// 令牌按 9 小时后过期处理
			int tokenExpire = (int) (System.currentTimeMillis() / 1000) + 9 * 3600;
			SdkContext.i.setTokenExpire(tokenExpire);

			// This runs only after the token and user id are stored, because the anti-addiction
			// proxy reads them from SdkContext.
			callFunc(SdkFunctions.ANTI_ADDICTION, null);

		} catch (JSONException e) {
			SdkLog.error(e, "invalid jsonData: %s", jsonData);
		}
	}

	public static String GetAuthToken() {
		return SdkContext.i.getAuthToken();
	}

	public static String GetNickName() {
		return "";
	}

	public static void OrderRoleInfo(String jsonData) {

	}

	public static void GenerateOrder(String jsonData) {
		// With an expired or missing token, a Toast is posted to the main thread and no order is
		// stored.
		if (!SdkContext.i.isTokenValid()) {
			PostToMainThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(SdkContext.i.getContext(), "请重新登录后充值", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		try {
			JSONObject json = new JSONObject(jsonData);
			// product_registerid doubles as the local order id passed back in Callback_Order.
			String localOrder = json.getString("product_registerid");
			IapOrder order = new IapOrder();
			order.appid = json.getString("appid");

			order.appname = json.getString("appname");

			order.serverid = json.getString("serverid");

			order.servername = json.getString("servername");

			order.product_registerid = json.getString("product_registerid");

			order.productname = json.getString("productname");

			order.productnumber = json.getString("productnumber");

			order.productprice = json.getString("productprice");

			order.userId = json.getString("userId");

			order.callbackurl = json.getString("callbackurl");

			// This is reached only when all ten fields parse. Clearing first drops any earlier
			// pay, so Charge must follow for this order.
			SdkContext.i.clearIap();
			SdkContext.i.setOrder(order);

			GameSdkCallback.Callback_Order("", localOrder);

		} catch (JSONException e) {
			SdkLog.error(e, "invalid jsonData: %s", jsonData);
		}
	}

	/**
	 * All six fields are required; if any is missing, no pay is stored and no PAY request is made.
	 */
	public static void Charge(String jsonData) {
		try {
			JSONObject json = new JSONObject(jsonData);
			IapPay pay = new IapPay();
			pay.local_order = json.getString("local_order");
			pay.platform_order = json.getString("platform_order");
			pay.product_id = json.getString("product_id");
			pay.product_registerid = json.getString("product_registerid");
			pay.product_platformdata = json.getString("product_platformdata");
			pay.cyAppKey = json.getString("cyAppKey");
			SdkContext.i.setPay(pay);

			callFunc(SdkFunctions.PAY, jsonData);

		} catch (JSONException e) {
			SdkLog.error(e, "invalid jsonData: %s", jsonData);
		}
	}

	public static void CheckPayResult(String local_order) {
	}

	/**
	 * Always returns null, as does GetLastProductRegisterId.
	 */
	public static String GetLastLocalOrderId() {
		return null;
	}

	public static String GetLastProductRegisterId() {
		return null;
	}

	public static boolean HasLoginAPI() {
		return true;
	}

	public static int ChannelId() {
		return SdkContext.ChannelId;
	}

	public static String AppId() {
		return SdkContext.AppId;
	}

	public static void SetToolBallVisible(String jsonData) {

	}

	public static String Play800ChannelId() {
		return SdkContext.Play800_Channel;
	}

	public static boolean HasExitApi() {
		return true;
	}

	public static void DoExit() {
		SdkLog.info("call doexit");
		callFunc(SdkFunctions.QUIT, null);
	}

	public static void SubmitRoleData(String data) {

	}

	public static boolean HasSdkCenterApi() {
		return false;
	}

	public static void OpenSdkCenter() {
	}

	public static void DoUpdateApp(String ver, String apk_url, String title) {
		// The numeric channel id is passed on as a decimal string.
		String channel = ChannelId() + "";
		UpdateAppSdk.DoUpateApp(channel, ver, apk_url, title);
	}

}
