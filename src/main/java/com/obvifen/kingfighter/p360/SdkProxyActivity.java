/*
 * Runs each Qihoo game center SDK request (login, account switch, payment, quit, anti-addiction
 * query) inside a short-lived activity. onCreate reads the "func" extra and calls one method,
 * which builds a ContainerActivity intent from a Bundle and hands it to Matrix with an
 * IDispatcherCallback. That callback parses the JSON reply, reports to GameSdkCallback where there
 * is something to report, and finishes the proxy. Token, user id, order and pay are read from
 * SdkContext.i, and a successful login marks it as logged in.
 */
package com.obvifen.kingfighter.p360;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gdsg.platformsdk.GameSdkCallback;
import com.gdsg.platformsdk.IapOrder;
import com.gdsg.platformsdk.IapPay;
import com.obvifen.kingfighter.R;
import com.plugin.SdkLog;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transparent proxy started with an int "func" extra; each path ends by finishing itself, from the
 * SDK callback where a screen opens, so one instance serves one request.
 */
public class SdkProxyActivity extends Activity {

	/**
	 * Values of the "func" extra dispatched in onCreate; LOGOUT and SWITCH_ACCOUNT both end in
	 * login(true).
	 */
	public static final int LOGIN = 1;
	public static final int LOGOUT = 2;
	public static final int PAY = 3;
	public static final int SWITCH_ACCOUNT = 4;
	public static final int QUIT = 5;
	public static final int ANTI_ADDICTION = 6;

	/**
	 * Sent as response_type in the login request and used again as the key for reading the code
	 * from the reply's data object.
	 */
	protected final static String RESPONSE_TYPE_CODE = "code";

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while no proxy exists.
	 */
	static SdkProxyActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		// A missing extra yields -1, which reaches default and closes the proxy at once.
		int func = getIntent().getIntExtra("func", -1);
		switch (func) {
		case LOGIN:
			login(false);
			break;
		case LOGOUT:
			login(true);
			break;
		case PAY:
			doSdkPay();
			break;
		case SWITCH_ACCOUNT:
			login(true);
			break;
		case QUIT:
			doSdkQuit();
			break;
		case ANTI_ADDICTION:
			doCheckAntiAddiction();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Coming back to this activity after it was stopped closes it instead of leaving the proxy
	 * open.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
	}

	/**
	 * Any result, whatever its codes, closes the proxy.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	/**
	 * The flag only picks function_code 258 over 257; landscape and a transparent background are
	 * always requested.
	 */
	public void login(boolean isSwitchAccount) {
		Intent intent = getLoginIntent(true, true, isSwitchAccount);

		Matrix.invokeActivity(this, intent, mLoginCallback);
	}

	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent, boolean isSwitchAccount) {
		Bundle bundle = new Bundle();
		// 横、竖屏
		bundle.putBoolean("screen_orientation", isLandScape); // true - 横屏，false - 竖屏
		// 登录界面背景是否透明
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		// 授权方式
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// 257 - 登录，258 - 切换账号
		if (isSwitchAccount) {
			bundle.putInt("function_code", 258);
		} else {
			bundle.putInt("function_code", 257);
		}
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * A code is taken only when errno is 0; for example {"errno":0,"data":{"code":"abc"}} gives
	 * "abc", while a missing errno reads as -1 and gives none. If the data object is absent, the
	 * dereference throws inside the try and the code stays null.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			SdkLog.info("mLoginCallback, data is empty: %s", TextUtils.isEmpty(data));

			String authorizationCode = null;

			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject json = new JSONObject(data);
					int errCode = json.optInt("errno", -1);
					if (errCode == 0) {
						authorizationCode = json.optJSONObject("data").optString(RESPONSE_TYPE_CODE);
					}
				} catch (Exception e) {
					SdkLog.error(e, "exception when parsing login response");
					authorizationCode = null;
				}
			}

			SdkLog.info("parseAuthorizationCode found=%s", authorizationCode != null);

			// Without a code the game gets no login callback at all; the proxy still finishes
			// below. The empty strings fill the first and third arguments.
			if (authorizationCode != null) {
				SdkContext.i.setLogined(true);
				GameSdkCallback.Callback_Login("", authorizationCode, "");
			}

			SdkProxyActivity.this.finish();
		}
	};

	/**
	 * The order comes from GameSdk.GenerateOrder and the pay from GameSdk.Charge, which then
	 * requests PAY.
	 */
	private void doSdkPay() {
		IapOrder order = SdkContext.i.getOrder();
		final IapPay pay = SdkContext.i.getPay();

		// Pay needs both an order and a pay whose product_registerid match, ignoring case;
		// otherwise both are cleared and the proxy closes.
		if (order == null || pay == null || order.product_registerid.equalsIgnoreCase(pay.product_registerid) == false) {
			SdkLog.info("iap context is invalid, check order and pay");
			SdkContext.i.clearIap();
			finish();
			return;
		}

		// 设置需要使用的请求参数
		Intent intent = getPayIntent(true, order, pay);
		// A null intent means the order price was not an integer: no payment screen is opened and
		// the proxy closes.
		if (intent != null) {
			intent.putExtra("function_code", 1025);
			// 支付界面背景是否透明
			intent.putExtra("login_bg_transparent", true);
			Matrix.invokeActivity(this, intent, new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					SdkLog.info("mPayCallback, data is %s", data);
					try {
						JSONObject json = new JSONObject(data);
						final int errorCode = json.getInt("error_code");

						// 0 and -2 report the payment with the raw reply; any other code cancels
						// the local order. A reply without error_code throws, so neither callback
						// runs, but the proxy still finishes.
						if (errorCode == 0 || errorCode == -2) {
							GameSdkCallback.Callback_Pay(pay.local_order, data);
						} else {
							GameSdkCallback.Callback_CancelOrder(pay.local_order);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					SdkProxyActivity.this.finish();
				}
			});
		} else {
			finish();
		}

	}

	/**
	 * Returns null when productprice is not an integer: "6" becomes amount "600", while "6.5" or
	 * "" throws during parsing. The rate is fixed at 10.
	 */
	protected Intent getPayIntent(boolean isLandScape, IapOrder order, IapPay pay) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape); // true - 横屏，false -
																// 竖屏
		bundle.putString("access_token", SdkContext.i.getAuthToken());
		bundle.putString("qihoo_user_id", SdkContext.i.getPlatUserId());

		int product_price;
		try {
			product_price = Integer.parseInt(order.productprice);
		} catch (Exception e) {
			return null;
		}
		product_price *= 100;
		bundle.putString("amount", "" + product_price); // 人民币 单位：分
		bundle.putString("rate", String.valueOf(10)); // 价格和　充值游戏
														// 币兑换比率　比如
														// 360币，充１元　给
														// ６个游戏币，参数
														// 填６
		bundle.putString("product_name", order.productname); // 产品名称
		bundle.putString("product_id", order.product_registerid); // 产品ID

		bundle.putString("notify_uri", order.callbackurl); // 服务器回调
		bundle.putString("app_name", getString(R.string.app_name));
		bundle.putString("app_user_id", order.userId); // 游戏用户在app 的id
		// product_platformdata needs at least three '|'-separated fields; for "a|b|c", app_ext_1
		// is "a", app_ext_2 is "b" and app_user_name is "c".
		String[] data = pay.product_platformdata.split("\\|");
		bundle.putString("app_user_name", data[2]); // 透传用户信息　参数１
		bundle.putString("app_ext_1", data[0]);// 透传用户信息　参数２
		bundle.putString("app_ext_2", data[1]);// 透传用户信息　参数３
		bundle.putString("app_order_id", pay.local_order); // 订单号

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);

		return intent;
	}

	private void doSdkQuit() {
		// 设置需要使用的请求参数
		Intent intent = getQuitIntent(true);

		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// An unparseable response leaves which at 0, which closes the proxy like 1; only 2
				// also finishes the game's activity.
				int which = 0;
				try {
					JSONObject json = new JSONObject(data);
					which = json.getInt("which");
				} catch (Exception e) {
				}

				if (which == 1) {
					SdkProxyActivity.this.finish();
				} else if (which == 2) {
					UnityPlayer.currentActivity.finish();
					SdkProxyActivity.this.finish();
				} else {
					SdkProxyActivity.this.finish();
				}
			}
		});
	}

	private Intent getQuitIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 横、竖屏
		bundle.putBoolean("screen_orientation", isLandScape); // true - 横屏，false
																// - 竖屏
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The user id and token are the ones stored by GameSdk.SetAuthToken.
	 */
	private void doCheckAntiAddiction() {
		String qihooUserId = SdkContext.i.getPlatUserId();

		String accessToken = SdkContext.i.getAuthToken();

		doAntiAddictionQuery(qihooUserId, accessToken);
	}

	protected void doAntiAddictionQuery(String qihooUserId, String accessToken) {
		// 设置需要使用的请求参数
		Intent intent = getAntiAddictionIntent(qihooUserId, accessToken);

		Matrix.execute(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("demo,anti-addiction query result = ", "" + data);

				// An empty reply reports nothing and only closes the proxy.
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject resultJson = new JSONObject(data);
						int errorCode = resultJson.getInt("error_code");
						if (errorCode == 0) {
							JSONObject contentJson = resultJson.getJSONObject("content");
							JSONArray retData = contentJson.getJSONArray("ret");
							Log.d("QIHU", "ret data = " + retData);

							// Only the first entry of content.ret is read, and an empty array
							// throws into the catch below. Status 0 opens real-name registration,
							// 1 reports true, 2 reports false, and any other value reports
							// nothing.
							JSONObject ret = retData.getJSONObject(0);
							int status = ret.getInt("status");
							Log.d("QIHU", "status = " + status);

							if (status == 0) {
								// 实名注册
								doSdkRealNameRegister(true, true, SdkContext.i.getPlatUserId());
							} else if (status == 1) {
								GameSdkCallback.Callback_AntiAddiction(true);
							} else if (status == 2) {
								GameSdkCallback.Callback_AntiAddiction(false);
							}
						} else {
							// A non-zero error_code shows error_msg and reports no anti-addiction
							// result.
							Toast.makeText(SdkProxyActivity.this, resultJson.getString("error_msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(SdkProxyActivity.this, "防沉迷查询异常", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
				SdkProxyActivity.this.finish();
			}
		});
	}

	private Intent getAntiAddictionIntent(String qihooUserId, String accessToken) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);

		bundle.putInt("function_code", 2052);

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The callback closes the proxy whatever the reply holds, without passing it on.
	 */
	protected void doSdkRealNameRegister(boolean isLandScape, boolean isBgTransparent, String qihooUserId) {
		// 设置需要使用的请求参数
		Intent intent = getRealNameRegisterIntent(isLandScape, isBgTransparent, qihooUserId);

		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				SdkProxyActivity.this.finish();
			}
		});
	}

	private Intent getRealNameRegisterIntent(boolean isLandScape, boolean isBgTransparent, String qihooUserId) {
		Bundle bundle = new Bundle();
		// 横、竖屏
		bundle.putBoolean("screen_orientation", isLandScape); // true - 横屏，false
																// - 竖屏
		// 界面背景是否透明
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
}
