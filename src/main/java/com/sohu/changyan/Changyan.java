/*
 * Holds one process-wide set of comment-service helpers: an OAuth client and a share client built
 * from the same client id and secret, an HTTP client wrapper and a Gson instance. getInstance
 * creates the single object on first call. initInstance must run before any getter, since until
 * then every field is null and getHttpClient would throw a NullPointerException. clearInstance
 * drops only the OAuth and share clients, keeping the HTTP client and Gson. The nested
 * deserializers turn loosely typed JSON numbers into Long or Integer values.
 */
package com.sohu.changyan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.sohu.changyan.http.CYHttpClient;
import com.sohu.changyan.oauthapi.CYOAuthApi;
import com.sohu.changyan.shareapi.CYShareApi;

import java.lang.reflect.Type;

import org.apache.http.client.HttpClient;

public class Changyan {
	private CYOAuthApi mOAuthApi;
	private CYShareApi mShareApi;
	private CYHttpClient mHttpClient;
	private Gson mGson;
	private static Changyan mChangyanInstance = null;

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized Changyan getInstance() {
		if (mChangyanInstance == null) {
			mChangyanInstance = new Changyan();
		}
		return mChangyanInstance;
	}

	public void initInstance(String client_id, String client_secret,
			String redirectUri) {
		mOAuthApi = new CYOAuthApi(client_id, client_secret, redirectUri);
		mShareApi = new CYShareApi(client_id, client_secret);
		mHttpClient = new CYHttpClient();

		createGson();
	}

    private void createGson() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // serializeNulls makes null fields appear as JSON null in output instead of being left
        // out.
        mGson = gsonBuilder.serializeNulls().create();
    };

    public void clearInstance() {
		mOAuthApi = null;
		mShareApi = null;
	}

	public CYShareApi getShareApi() {
		return mShareApi;
	}

	public CYOAuthApi getOAuthApi() {
		return mOAuthApi;
	}

	public HttpClient getHttpClient() {
		return mHttpClient.getHttpClient();
	}

    public Gson getGson() {
        return mGson;
    }

    private static final class LongDeserializer implements JsonDeserializer<Long> {
        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // toString gives the element's JSON text, so a string value keeps its quotes: the
                // string 42 arrives as "42", is stripped to 42 and parsed, while a bare number
                // goes to getAsLong.
                final String str = json.toString().trim();

                // empty or quoted-empty values count as 0
                if ("".equals(str) || "\"\"".equals(str) || "''".equals(str)) {
                    return Long.valueOf(0);
                } else if (str.startsWith("\"") || str.startsWith("'")) {
                    return Long.valueOf(Long.parseLong(str.substring(1, str
                                    .length() - 1)));
                } else {
                    return Long.valueOf(json.getAsLong());
                }
            }
            catch (NumberFormatException ne) {
                ne.printStackTrace();
                throw new JsonSyntaxException(ne);
            }
            catch (UnsupportedOperationException ue) {
                ue.printStackTrace();
                throw new JsonSyntaxException(ue);
            }
            catch (IllegalStateException ie) {
                ie.printStackTrace();
                throw new JsonSyntaxException(ie);
            }
        }
    }

    private static final class IntegerDeserializer implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                final String str = json.toString().trim();

                // empty or quoted-empty values count as 0
                if ("".equals(str) || "\"\"".equals(str) || "''".equals(str)) {
                    return Integer.valueOf(0);
                } else if (str.startsWith("\"") || str.startsWith("'")) {
                    // A quoted value outside the int range, such as a ten-digit number above
                    // 2147483647, fails in parseInt and ends up as a JsonSyntaxException.
                    return Integer.valueOf(Integer.parseInt(str.substring(1, str
                                    .length() - 1)));
                } else {
                    return Integer.valueOf(json.getAsInt());
                }
            }
            catch (NumberFormatException ne) {
                ne.printStackTrace();
                throw new JsonSyntaxException(ne);
            }
            catch (UnsupportedOperationException ue) {
                ue.printStackTrace();
                throw new JsonSyntaxException(ue);
            }
            catch (IllegalStateException ie) {
                ie.printStackTrace();
                throw new JsonSyntaxException(ie);
            }
        }
    }
}
