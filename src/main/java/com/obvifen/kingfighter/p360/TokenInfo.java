package com.obvifen.kingfighter.p360;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The token that a login reply carries in its "data" object.
 */
public class TokenInfo {
	private String accessToken;

	/**
	 * Returns null for empty or malformed text.
	 */
	public static TokenInfo parseJson(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.accessToken = json.optString("access_token");
			return tokenInfo;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(accessToken);
	}

	public String getAccessToken() {
		return accessToken;
	}
}
