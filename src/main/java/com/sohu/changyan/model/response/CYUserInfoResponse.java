/*
 * User profile response that can also be passed between Android components. writeToParcel flattens
 * six fields, and CREATOR rebuilds them through the package-private Parcel constructor, so the two
 * must keep the same field order. The inherited error fields and jsonString are not written, so
 * they come back as defaults after a round trip.
 */
package com.sohu.changyan.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.changyan.model.CYPassport;

import java.io.Serializable;
import java.util.List;

public class CYUserInfoResponse extends CYBaseResponse implements
		Parcelable,Serializable {

	/* 用户 */
	/** 已绑定的第三方平台账号*/
	public List<CYPassport> passports;
	/** 用户昵称 */
	public String nickname;
	/** 用户评论签名 */
	public String sign;
	/** 评论总数 */
	public int comment_sum;
	/** 最新回复数 */
	public int latest_reply_sum;
	/** 来源 */
	public String from;

	/* end */

	CYUserInfoResponse(Parcel in) {

		// Reads in exactly the order writeToParcel writes; a new field has to go at the same
		// position in both.
		this.passports = in.readArrayList(CYPassport.class.getClassLoader());
		this.nickname = in.readString();
		this.sign = in.readString();
		this.comment_sum = in.readInt();
		this.latest_reply_sum = in.readInt();
		this.from = in.readString();
		
	}
	public static final Parcelable.Creator<CYUserInfoResponse> CREATOR = new Parcelable.Creator<CYUserInfoResponse>() {

		@Override
		public CYUserInfoResponse createFromParcel(Parcel source) {
			return new CYUserInfoResponse(source);
		}

		@Override
		public CYUserInfoResponse[] newArray(int size) {
			return new CYUserInfoResponse[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(passports);
		dest.writeString(nickname);
		dest.writeString(sign);
		dest.writeInt(comment_sum);
		dest.writeInt(latest_reply_sum);
		dest.writeString(from);
		
	}
}
