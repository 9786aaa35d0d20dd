/*
 * Receives a request's outcome on the UI thread: a CYException on failure, otherwise the decoded
 * result.
 */
package com.sohu.changyan.http;

import com.sohu.changyan.exception.CYException;

import org.json.JSONException;

public interface CYRequestListener<JsonClass> {
	void onCYRequestFailed(CYException exception);

	void onCYRequestSucceeded(JsonClass result) throws JSONException;
}
