/*
 * Holds a user's account profile, which can be passed as a Parcelable or through Java
 * serialization. Booleans are written to the parcel as the int TRUE or FALSE and read back by
 * comparing with TRUE. writeToParcel and the Parcel constructor list the fields in the same order,
 * which differs from their declaration order.
 */
package com.sohu.changyan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CYPassport implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Any int other than 1 read back from the parcel is treated as false.
	 */
	private static final int TRUE = 1;
	private static final int FALSE = 0;
	public long user_id;
	public String passport_id;
	public String from;
	public boolean expired;
	public int platform_id;
	public String nickname;
	public String profile_url;
	public String img_url;
	public boolean grant;
	public boolean is_shared;
	public int followers_count;
	public boolean isPrimary;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(passport_id);
		dest.writeString(from);
		if (expired) {
			dest.writeInt(TRUE);
		} else {
			dest.writeInt(FALSE);
		}
		dest.writeLong(user_id);
		dest.writeInt(platform_id);
		dest.writeInt(followers_count);
		if (grant) {
			dest.writeInt(TRUE);
		} else {
			dest.writeInt(FALSE);
		}
		dest.writeString(nickname);
		dest.writeString(img_url);
		dest.writeString(profile_url);
		if (is_shared) {
			dest.writeInt(TRUE);
		} else {
			dest.writeInt(FALSE);
		}
		if (isPrimary) {
			dest.writeInt(TRUE);
		} else {
			dest.writeInt(FALSE);
		}
	}

	CYPassport(Parcel in) {
		this.passport_id = in.readString();
		this.from = in.readString();
		// Reads must match the order in writeToParcel exactly; if two reads are swapped, wrong
		// values are decoded and no error is raised.
		this.expired = in.readInt() == TRUE;
		this.user_id = in.readLong();
		this.platform_id = in.readInt();
		this.followers_count = in.readInt();
		this.grant = in.readInt() == TRUE;
		this.nickname = in.readString();
		this.img_url = in.readString();
		this.profile_url = in.readString();
		this.is_shared = in.readInt() == TRUE;
		this.isPrimary = in.readInt() == TRUE;
	}

	public static final Parcelable.Creator<CYPassport> CREATOR = new Parcelable.Creator<CYPassport>() {
		public CYPassport createFromParcel(Parcel in) {
			return new CYPassport(in);
		}

		public CYPassport[] newArray(int size) {
			return new CYPassport[size];
		}
	};

	/**
	 * A public no-argument constructor, alongside the package-private Parcel constructor, so that
	 * code and Gson can create an empty passport.
	 */
	public CYPassport() {
	}
}
