/*
 * Bridges game requests to the 360 game-center SDK. callSdkFunction maps an integer code to login,
 * account switch, pay, quit or the anti-addiction query. Each operation builds an Intent for
 * ContainerActivity whose bundle carries a function_code. Matrix then launches it, and the SDK
 * returns a JSON string to an IDispatcherCallback. The callbacks parse that string, update
 * SdkContext.i where needed, and report to the game through GameSdkCallback. Pay and the
 * anti-addiction query read their token, user id and order from SdkContext, so they depend on
 * state set beforehand.
 */
package com.obvifen.kingfighter.p360;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gdsg.platformsdk.GameSdkCallback;
import com.gdsg.platformsdk.IapOrder;
import com.gdsg.platformsdk.IapPay;
import com.obvifen.kingfighter.R;
import com.plugin.GameSdk;
import com.plugin.SdkLog;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkFunctions {
	/**
	 * Codes accepted by callSdkFunction. Any other value matches no case and does nothing.
	 */
	public static final int LOGIN = 1;
	public static final int LOGOUT = 2;
	public static final int PAY = 3;
	public static final int SWITCH_ACCOUNT = 4;
	public static final int QUIT = 5;
	public static final int ANTI_ADDICTION = 6;
	
	protected static final String RESPONSE_TYPE_CODE = "code";
	
	public static SdkFunctions instance = new SdkFunctions();
	
	public void callSdkFunction(int func){
		switch(func){
		case LOGIN:
			login(false);
			break;
		case LOGOUT:
			// LOGOUT and SWITCH_ACCOUNT both call login(true), so both open the same
			// account-switch screen.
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
		}
	}
	
	
	//------------------------------------------------------------------------------------------------
	// 登录
	//------------------------------------------------------------------------------------------------
	public void login(boolean isSwitch) {
		// Always landscape with a transparent background. Only function_code differs between login
		// and switch.
		Intent intent = getLoginIntent(true, true, isSwitch);
		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				SdkLog.info("mLoginCallback");
				procGotTokenInfoResult(data);
			}
		});
	}

	private void procGotTokenInfoResult(String data) {
		boolean isCallbackParseOk = false;
		// Null or empty data leaves SdkContext untouched and sends no login callback to the game.
		boolean isNullOrEmpty = TextUtils.isEmpty(data);
		try {
			if (!isNullOrEmpty) {
				JSONObject jsonRes = new JSONObject(data);
				// optInt returns 0 when error_code is absent, so a reply without that key takes
				// the success branch.
				int errorCode = jsonRes.optInt("error_code");
				String dataString = jsonRes.optString("data");
				switch (errorCode) {
				case 0:
					TokenInfo tokenInfo = TokenInfo.parseJson(dataString);
					// Only a non-null token that passes isValid updates SdkContext and notifies
					// the game. The token goes in the middle argument, and the other two are empty
					// strings.
					if (tokenInfo != null && tokenInfo.isValid()) {
						isCallbackParseOk = true;
						SdkContext.i.setAuthToken(tokenInfo.getAccessToken());
						SdkContext.i.setLogined(true);
						GameSdkCallback.Callback_Login("", tokenInfo.getAccessToken(), "");
						Log.i("360","登陆成功");
					}else{
						Log.i("360","tokenInfo invalid");
					}

					break;
				case -1:
					// A cancel or any other error code only logs, so the game gets no login
					// callback.
					Log.i("360","用户取消登陆"+data);
					break;
				default:
					Log.i("360","other error"+data);
					break;
				}
			}
		} catch (JSONException e) {
			// A parse failure is logged and ends handling without a callback.
			e.printStackTrace();
			Log.i("360","JSONException");
		}
	}

	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent, boolean isSwitch) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);

		// 258: 切换账号, 257: 登录
		if (isSwitch)
			bundle.putInt("function_code", 258);
		else
			bundle.putInt("function_code", 257);

		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		
		return intent;
	}
	
	//------------------------------------------------------------------------------------------------
	// 充值
	//------------------------------------------------------------------------------------------------
	private void doSdkPay() {
		IapOrder order = SdkContext.i.getOrder();
		IapPay pay = SdkContext.i.getPay();
		// Order and pay must both be set and carry the same product_registerid, compared ignoring
		// case. Otherwise both are cleared, so a later PAY cannot reuse half of a pair.
		if ( order == null || pay == null || !order.product_registerid.equalsIgnoreCase(pay.product_registerid)){
			SdkLog.info("iap context is invalid, check order and pay");
			SdkContext.i.clearIap();
			return;
		}
		Intent intent = getPayIntent(true, order, pay);
		// A null intent means the price did not parse. In that case nothing is shown and the order
		// and pay stay in SdkContext.
		if (intent != null) {
			// 1025: 支付
			intent.putExtra("function_code", 1025);
			intent.putExtra("login_bg_transparent", true);
			
			// The callback captures this pay object, so its local_order is used even if SdkContext
			// changes before the result arrives.
			Matrix.invokeActivity(UnityPlayer.currentActivity, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					SdkLog.info("mPayCallback, data is %s", data);
					try {
						JSONObject jsonRes = new JSONObject(data);
						int errorCode = jsonRes.getInt("error_code");

						switch (errorCode) {
						case 0:
						case -2:
							// 0 and -2 both pass the local order id and the raw result string to
							// the game.
							GameSdkCallback.Callback_Pay(pay.local_order, data);
							break;
						
						case 4010201:
						case 4009911:
							// user not login or login time expired
							Toast.makeText(SdkContext.i.getContext(), "请重新登陆", Toast.LENGTH_SHORT).show();
							GameSdk.DoLogout();
							break;

						case -1:
						default:
							// -1 and any code not listed above tell the game to cancel this local
							// order.
							GameSdkCallback.Callback_CancelOrder(pay.local_order);
							break;
						}
					} catch (JSONException e) {
						// If the result has no error_code or does not parse, only the trace is
						// printed, and the game gets neither a pay nor a cancel callback.
						e.printStackTrace();
					}
				}
			});
		}
	}


	protected Intent getPayIntent(boolean isLandScape, IapOrder order, IapPay pay) {
		Bundle bundle = new Bundle();
		// 实际调用中，请传入正确的值
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", SdkContext.i.getAuthToken());
		bundle.putString("qihoo_user_id", SdkContext.i.getPlatUserId());

		int price = 0;
		try {
			// The price must be a whole-number string and is sent multiplied by 100, so "6"
			// becomes amount "600". A value such as "6.5" or null fails the parse and the method
			// returns null.
			price = Integer.parseInt(order.productprice);
			price *= 100;
		} catch (Exception e) {
			return null;
		}

		bundle.putString("amount", "" + price);
		bundle.putString("rate", String.valueOf(10));
		bundle.putString("product_name", order.productname);
		bundle.putString("product_id", order.product_registerid);
		bundle.putString("notify_uri", order.callbackurl);
		bundle.putString("app_name", UnityPlayer.currentActivity.getString(R.string.app_name));
		bundle.putString("app_user_id", order.userId);
		
		// split takes a regular expression, so the pipe is escaped. For "a|b|c", ext_1 is a, ext_2
		// is b and the user name is c. Fewer than three fields make data[2] throw outside the try,
		// and that includes a trailing empty field, which split drops.
		String[] data = pay.product_platformdata.split("\\|");
		bundle.putString("app_user_name", data[2]);
		bundle.putString("app_ext_1", data[0]);
		bundle.putString("app_ext_2", data[1]);
		bundle.putString("app_order_id", pay.local_order);

		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	//------------------------------------------------------------------------------------------------
	// 退出
	//------------------------------------------------------------------------------------------------
	private void doSdkQuit() {
		Intent intent = getQuitIntent(true);
		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// Stays 0 when the result is missing or unparsable, so the game keeps running.
				// Only a which of 2 ends the activity.
				int which = 0;
				try {
					JSONObject jsonRes = new JSONObject(data);
					which = jsonRes.getInt("which");
				} catch (Exception e) {
				}

				if (which == 2) {
					// 用户确认退出,结束游戏
					UnityPlayer.currentActivity.finish();
				}
			}
		});
	}
	
	
	private Intent getQuitIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 实际调用中，请传入正确的值
		bundle.putBoolean("screen_orientation", isLandScape);

		// 2050: 退出
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	
	
	
	
	//------------------------------------------------------------------------------------------------
	// 防沉迷
	//------------------------------------------------------------------------------------------------
	private void doCheckAntiAddiction(){
		// Passes the stored values unchecked, so after clearLogin both are null.
		String qihooUserId = SdkContext.i.getPlatUserId();
		String accessToken = SdkContext.i.getAuthToken();
		
		doAntiAddictionQuery(qihooUserId, accessToken);
		
	}

	protected void doAntiAddictionQuery(String qihooUserId, String accessToken) {
		Intent intent = getAntiAddictionIntent(qihooUserId, accessToken);
		// Uses Matrix.execute rather than invokeActivity, and the query's answer arrives in the
		// callback below.
		Matrix.execute(UnityPlayer.currentActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("demo,anti-addiction query result = ", "" + data);
				boolean isNullOrEmpty = TextUtils.isEmpty(data);
				try {
					if (!isNullOrEmpty) {
						JSONObject jsonRes = new JSONObject(data);
						// A missing error_code, content or ret throws JSONException, which leads
						// to the error toast in the catch.
						int errorCode = jsonRes.getInt("error_code");
						if (errorCode == 0) {
							// 获取content字段内容
							JSONObject content = jsonRes.getJSONObject("content");

							JSONArray retData = content.getJSONArray("ret");
							Log.d("QIHU", "ret data = " + retData);
							// Only the first entry of ret is read. Status 0 starts real-name
							// registration, 1 and 2 report true and false to the game, and any
							// other value sends nothing.
							int status = retData.getJSONObject(0).getInt("status");
							Log.d("QIHU", "status = " + status);

							if (status == 0) {
								// 未通过要求，调用实名注册
								doSdkRealNameRegister(true, true, SdkContext.i.getPlatUserId());
							} else if (status == 1) {
								GameSdkCallback.Callback_AntiAddiction(true);
							} else if (status == 2) {
								GameSdkCallback.Callback_AntiAddiction(false);
							}
						} else {
							// A non-zero code shows the SDK's error_msg. If that key is missing,
							// the call throws and falls to the catch.
							Toast.makeText(UnityPlayer.currentActivity, jsonRes.getString("error_msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(UnityPlayer.currentActivity, "防沉迷查询异常", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	private Intent getAntiAddictionIntent(String qihooUserId, String accessToken) {
		Bundle bundle = new Bundle();
		// 实际调用中，请传入正确的值
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		// 为了减少该接口调用次数，建议调用一次该接口后将结果保存起来
		// 即用户没有退出登录的情况下，可以采用保存的结果
		// 2052: 防沉迷查询
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected void doSdkRealNameRegister(boolean isLandScape, boolean isBgTransparent, String qihooUserId) {
		Intent intent = getRealNameRegisterIntent(isLandScape, isBgTransparent, qihooUserId);
		// The result callback is empty, so finishing registration sends no anti-addiction result
		// to the game. A later ANTI_ADDICTION query would report the new status.
		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
			}
		});
	}

	private Intent getRealNameRegisterIntent(boolean isLandScape, boolean isBgTransparent, String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("qihoo_user_id", qihooUserId);
		// 260: 实名注册
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
}
