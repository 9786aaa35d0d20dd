/*
 * Starts the comment SDK's authorization when created and waits for its result. If the result
 * carries the SDK's request code and RESULT_OK, the token is serialized with Gson into preferences
 * and RESULT_OK is passed on. The activity then finishes in every case, so a cancelled sign-in
 * returns the default result.
 */
package com.galbetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sohu.changyan.Changyan;
import com.sohu.changyan.oauthapi.CYOAuthApi;

/**
 * Comment sign-in: runs the SDK's authorize screen and keeps the token it gives as prefs "cy" /
 * "cy_token", where InfoItemCYViewActivity reads it.
 */
public class ChangyanOAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Changyan.getInstance().getOAuthApi().startAuthorize(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CYOAuthApi.OAUTH_REQUEST_CODE && resultCode == RESULT_OK) {
			SharedPreferences.Editor editor = getSharedPreferences("cy",
					Context.MODE_PRIVATE).edit();
			editor.putString("cy_token",
					new Gson().toJson(Changyan.getInstance().getOAuthApi().getToken()));
			editor.commit();
			setResult(RESULT_OK);
		}
		finish();
	}
}
