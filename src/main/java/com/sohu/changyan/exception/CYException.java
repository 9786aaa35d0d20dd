/*
 * An exception for the comment client that carries a numeric status code alongside server error
 * fields and can travel through a Parcel. Only error_code and the three error strings are written
 * to and read from a parcel, so the status code, message and cause are not carried across. Most
 * constructors set the error strings to empty, but the int, Throwable and String-with-Throwable
 * ones leave them null.
 */
package com.sohu.changyan.exception;

import android.os.Parcel;
import android.os.Parcelable;

public class CYException extends Exception implements Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed numeric error codes grouped by prefix, each a six-digit value starting with 99.
     */
    public static int OAE_ACCESSTOKEN_MISS = 990101;
    public static int OAE_OAUTH_ERROR = 990102;
    public static int OAE_USER_CANCEL = 990103;
    public static int OAE_ACCESSTOKEN_EXPIRED = 990201;

    public static int CE_HTTP_FAILED = 991000;
    public static int CE_NETWORK_FAILED = 992001;
    public static int CE_DATA_FAILED = 992002;
    public static int CE_JSONDECODE_FAILED = 992003;
    public static int CE_DATA_MISS = 992004;

    /**
     * Set only by the constructors that take statusCode and by setStatusCode; otherwise it stays
     * 0, and it is lost when the exception is parcelled.
     */
    private int mStatusCode = 0;
    
    public int error_code = 0;

    public String error_description;
    public String error_msg;
    public String error_friendly_msg;

    public CYException() {
        super();
        error_description = "";
        error_msg = "";
        error_friendly_msg = "";
    }

    public CYException(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other scrambles the values.
     */
    public CYException(Parcel in) {
        error_code = in.readInt();
        error_description = in.readString();
        error_msg = in.readString();
        error_friendly_msg = in.readString();
    }

    public CYException(Exception cause) {
        super(cause);
        error_description = "";
        error_msg = "";
        error_friendly_msg = "";
    }

    public CYException(String msg) {
        super(msg);
        error_description = "";
        error_msg = "";
        error_friendly_msg = "";
    }

    public CYException(String msg, int statusCode) {
        super(msg);
        mStatusCode = statusCode;
        error_description = "";
        error_msg = "";
        error_friendly_msg = "";
    }

    public CYException(String msg, Exception cause) {
        super(msg, cause);
        error_description = "";
        error_msg = "";
        error_friendly_msg = "";
    }

    public CYException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        mStatusCode = statusCode;
        error_description = "";
        error_msg = "";
        error_friendly_msg = "";
    }

    public CYException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CYException(Throwable throwable) {
        super(throwable);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error_code);
        dest.writeString(error_description);
        dest.writeString(error_msg);
        dest.writeString(error_friendly_msg);
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * Lets Android rebuild the exception from a Parcel through the Parcel constructor, for example
     * when it is placed in a Bundle.
     */
    public static final Parcelable.Creator<CYException> CREATOR = new Parcelable.Creator<CYException>() {
        @Override
        public CYException createFromParcel(Parcel source) {
            return new CYException(source);
        }

        @Override
        public CYException[] newArray(int size) {
            return new CYException[size];
        }
    };
}
