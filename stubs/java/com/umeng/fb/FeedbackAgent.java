// Stand-in for Umeng's feedback agent (FeedbackAgent): no feedback service is reached; the
// default conversation is one id made on first use and kept.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FeedbackAgent {

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void sync() {
	}

	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
	}

	public Conversation getDefaultConversation() {
		SharedPreferences sp = mContext.getSharedPreferences("feedback_stand_in",
				Context.MODE_PRIVATE);
		String id = sp.getString("conversation_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("conversation_id", id).commit();
		}
		return new Conversation(id);
	}

	public static class Conversation {
		private final String mId;

		Conversation(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
