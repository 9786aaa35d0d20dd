/*
 * Token response from the OAuth token endpoint, also kept as the stored credential in CYOAuthApi;
 * its access_token is what addDefaultParams sends with each API call.
 */
package com.sohu.changyan.oauthapi;

import com.sohu.changyan.model.response.CYBaseResponse;

public class CYAccessToken extends CYBaseResponse {

	/** access token. */
	public String access_token;

	/** 过期时间 */
	public long expires_in = 0;

	public String token_type;

	public String uid;

	public CYAccessToken() {
		access_token = new String();
		expires_in = 0;
		token_type = new String();
	}

	public CYAccessToken(String accessToken) {
		access_token = accessToken;
		expires_in = 0;
		token_type = new String();
	}

	public CYAccessToken(String accessToken, long expiresIn, String tokenType) {
		access_token = accessToken;
		expires_in = expiresIn;
		token_type = tokenType;
	}

	/**
	 * 获取Token
	 */
	public String getToken() {
		return access_token;
	}

	/**
	 * 设置Token
	 */
	public void setToken(String token) {
		this.access_token = token;
	}

	/**
	 * 获取过期时间
	 */
	public long getExpiresIn() {
		return expires_in;
	}

	/**
	 * 设置过期时间
	 */
	public void setExpiresIn(long expiresIn) {
		this.expires_in = expiresIn;
	}

	/**
	 * 设置过期时间（传入秒数，换算为毫秒时间戳）
	 */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			// Turns a lifetime in seconds into an absolute expiry: "3600" read at time T stores T
			// + 3,600,000 ms. Null or "0" leaves the old value in place.
			setExpiresIn(System.currentTimeMillis() + Integer.parseInt(expiresIn) * 1000L);
		}
	}
}
