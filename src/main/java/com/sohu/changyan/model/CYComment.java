/*
 * Holds one comment as decoded from JSON, with its author's passport, nested replies and
 * attachments. It is Parcelable so it can be passed between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in the same order.
 */
package com.sohu.changyan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CYComment implements Parcelable {

	public String content;
	public long create_time;
	public long comment_id;
	public int support_count;
	public int oppose_count;
	public int reply_count;
	public String from;
	public String comment_request_key;
	public CYPassport passport;
	public CYComment childComment;
	public ArrayList<CYComment> comments;
	public ArrayList<CYAttachment> attachments;

	// links the nested comments into a childComment chain
	public void ToFloor() {
		// With comments [a, b, c], this sets this.childComment=a, a.childComment=b and
		// b.childComment=c, one chain in list order; c's own childComment is left as it was, and a
		// null or empty list changes nothing.
		if (comments != null && comments.size() > 0) {
			CYComment entity = this;
			for (int i = 0; i < comments.size(); i++) {
				entity.childComment = comments.get(i);
				entity = entity.childComment;
			}
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeLong(create_time);
		dest.writeLong(comment_id);
		dest.writeInt(support_count);
		dest.writeInt(oppose_count);
		dest.writeInt(reply_count);
		dest.writeString(from);
		dest.writeString(comment_request_key);
		dest.writeParcelable(passport, 0);
		// After ToFloor, the chained comments are also elements of comments, so they are written
		// twice, once here and once in the list below.
		dest.writeParcelable(childComment, 0);
		// writeList stores each element with writeValue; CYAttachment is only Serializable, so
		// attachments are written using Java serialization.
		dest.writeList(comments);
		dest.writeList(attachments);
	}

	CYComment(Parcel in) {
		this.content = in.readString();
		this.create_time = in.readLong();
		this.comment_id = in.readLong();
		this.support_count = in.readInt();
		this.oppose_count = in.readInt();
		this.reply_count = in.readInt();
		this.from = in.readString();
		this.comment_request_key = in.readString();
		this.passport = in.readParcelable(CYPassport.class.getClassLoader());
		this.childComment = in.readParcelable(CYComment.class.getClassLoader());
		comments = in.readArrayList(CYComment.class.getClassLoader());
		attachments = in.readArrayList(CYAttachment.class.getClassLoader());
	}

	public static final Parcelable.Creator<CYComment> CREATOR = new Parcelable.Creator<CYComment>() {
		public CYComment createFromParcel(Parcel in) {
			return new CYComment(in);
		}

		public CYComment[] newArray(int size) {
			return new CYComment[size];
		}
	};
}
