/*
 * Holds the login session and the pending in-app purchase in one shared instance, i, through which
 * SdkFunctions reads and writes its state. Login state is the flag, the auth token, the platform
 * user id and an expiry in epoch seconds. Payment state is an IapOrder paired with an IapPay. init
 * and the two clear methods reset these groups, and getContext hands out Unity's current activity
 * for UI calls.
 */
package com.obvifen.kingfighter.p360;

import android.content.Context;

import com.gdsg.platformsdk.IapOrder;
import com.gdsg.platformsdk.IapPay;
import com.unity3d.player.UnityPlayer;

public class SdkContext {
	public static String AppId = "YOUR_APP_ID";
	public static String Play800_Channel = "YOUR_PLAY800_CHANNEL";
	public static int ChannelId = 3015;
	
	/**
	 * The single shared instance. The private constructor means no other instance can be created.
	 */
	public static SdkContext i = new SdkContext();
	
	private boolean logined;
	private String authToken;
	private int tokenExpire;// 1970到现在的秒数
	private String platUserId;
	private IapOrder order;
	private IapPay pay;
	
	private SdkContext() {}
	
	/**
	 * Resets both the login group and the payment group, leaving no stale token or order.
	 */
	public void init(){
		clearLogin();
		clearIap();
	}

	public void clearLogin() {
		logined = false;
		platUserId = null;
		authToken = null;
		// A zero expiry makes isTokenValid false until a new expiry is set.
		tokenExpire = 0;
	}
	
	public void clearIap() {
		// doSdkPay calls this to drop the order and the payment together when the pair does not
		// match.
		order = null;
		pay = null;
	}
	
	public Context getContext() {
		// Returns whichever activity Unity currently has, so the result can differ between calls.
		return UnityPlayer.currentActivity;
	}
	
	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}
	
	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public boolean isTokenValid() {
		// Compares expiry and now in whole seconds, strictly: with expiry 1000, a current time of
		// 999 is valid and 1000 is not.
		int currSeconds = (int) (System.currentTimeMillis()/1000);
		return tokenExpire > currSeconds;
	}

	public void setTokenExpire(int tokenExpire) {
		this.tokenExpire = tokenExpire;
	}

	public String getPlatUserId() {
		return platUserId;
	}

	public void setPlatUserId(String platUserId) {
		this.platUserId = platUserId;
	}

	public IapOrder getOrder() {
		return order;
	}

	public void setOrder(IapOrder order) {
		this.order = order;
	}

	public IapPay getPay() {
		return pay;
	}

	public void setPay(IapPay pay) {
		this.pay = pay;
	}
	
	public String getCheckTokenUrl() {
		return "https://openapi.360.cn/oauth2/get_token_info.json";
	}
	
	
	
}
