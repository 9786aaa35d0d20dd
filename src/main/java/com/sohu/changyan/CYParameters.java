/*
 * A list of HTTP name/value pairs with helpers that wrap a key and a string, int or long value in
 * a BasicNameValuePair, numbers written in decimal.
 */
package com.sohu.changyan;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CYParameters extends ArrayList<NameValuePair> {

    private static final long serialVersionUID = 1L;

    public boolean add(String key, String value) {
        return super.add(new BasicNameValuePair(key, value));
    }

    public boolean add(String key, int value) {
        return super.add(new BasicNameValuePair(key, Integer.toString(value)));
    }

    public boolean add(String key, long value) {
        return super.add(new BasicNameValuePair(key, Long.toString(value)));
    }

    /**
     * Matches by BasicNameValuePair equality on both name and value, removing only the first equal
     * pair.
     */
    public boolean remove(String key, String value) {
        return super.remove(new BasicNameValuePair(key, value));
    }
}
