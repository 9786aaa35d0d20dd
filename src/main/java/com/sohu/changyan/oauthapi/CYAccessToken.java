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

	public CYAccessToken(String at) {
		access_token = at;
		expires_in = 0;
		token_type = new String();
	}

	public CYAccessToken(String at, long ei, String tt) {
		access_token = at;
		expires_in = ei;
		token_type = tt;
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
	public void setToken(String mToken) {
		this.access_token = mToken;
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
	public void setExpiresIn(long mExpiresIn) {
		this.expires_in = mExpiresIn;
	}

	/**
	 * 设置过期时间（传入秒数，换算为毫秒时间戳）
	 */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			setExpiresIn(System.currentTimeMillis() + Integer.parseInt(expiresIn) * 1000L);
		}
	}
}
