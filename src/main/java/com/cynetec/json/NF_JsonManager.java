/*
 * Wraps one JSON response text for reading by key, catching every parse or lookup error and
 * returning a default (false, 0, "", null or an error code) instead. setJsonString parses the text
 * once into jsonObject, which the status, count and single-field lookups read, while the page
 * getters parse json_str again on each call. Count methods also cache arrays in jsonItemArray and
 * jsonFieldArray, and the indexed getters read only those caches, so a matching count call must
 * come first. A static helper turns strings into lowercase hex MD5 digests.
 */
package com.cynetec.json;

import android.util.Log;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NF_JsonManager {
    /**
     * Raw text as given; the page getters parse it again on every call instead of using
     * jsonObject.
     */
    private String json_str = null;
    /**
     * Parsed root, read by checkState, checkStateByResCode, the counts and the single-key lookups.
     */
    private JSONObject jsonObject = null;

    /**
     * Array stored by the most recent getItemsCount, getListsCount or getFieldsCount call. "items"
     * and "list" both land here, so whichever count ran last decides what the indexed item and
     * list getters see.
     */
    private JSONArray jsonItemArray = null;
    /**
     * Array stored by getFieldsCount or getSingleItemFieldsCount; only getMultipleFieldByName
     * reads it.
     */
    private JSONArray jsonFieldArray = null;


    public NF_JsonManager(String json_str)
    {
        setJsonString(json_str);
    }

    /**
     * A null, empty or unparsable string leaves no parsed object, so checkState gives false and
     * the counts 0.
     */
    public void setJsonString(String jsonStr) {
        try {
            this.json_str = jsonStr;
            // Cleared before parsing so that a failed parse of new text does not leave the
            // previous response readable.
            jsonObject = null;
            if (json_str != null && json_str.length() > 0) {
                jsonObject = new JSONObject(json_str);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getJsonString() {
        return json_str;
    }

    public boolean checkState()
    {
        boolean ret = false;

        try {
            if (jsonObject != null) {
                // A missing status key throws inside getString, and the catch leaves the result
                // false.
                ret = jsonObject.getString("status").equals(NewWealthConstant.JSON_REQUEST_SUCCESS_CODE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns the status text unchanged for the caller to compare. It returns PARSE_JSON_EXCEPTION
     * when nothing was parsed, when the status is blank, or when the status is absent, because
     * that lookup throws.
     */
    public String checkStateByResCode()
    {
        String ret = null;
        try {
            if (jsonObject == null) {
                ret = NewWealthConstant.PARSE_JSON_EXCEPTION;
            }
            else {
                ret = jsonObject.getString("status");

                if (ret == null || ret.trim().length() == 0) {
                    ret = NewWealthConstant.PARSE_JSON_EXCEPTION;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            ret = NewWealthConstant.PARSE_JSON_EXCEPTION;
        }

        return ret;
    }

    public int getItemsCount() {
        return getObjectsCount("items");
    }

    public String getMultipleItemByName(int index, String object_name) {
        return getMultipleObjectByName(index, object_name);
    }

    public int getListsCount() {
        return getObjectsCount("list");
    }

    public String getMultipleListByName(int index, String object_name) {
        return getMultipleObjectByName(index, object_name);
    }

    /**
     * Reads the key as text first only to require that it exists and is non-empty. A missing key
     * or a non-array value throws and gives 0. On success the array replaces whatever an earlier
     * count stored in jsonItemArray.
     */
    private int getObjectsCount(String objName)
    {
        int iCount = 0;

        try {

            if (jsonObject != null) {
                String jsonStr = jsonObject.getString(objName);
                if (jsonStr.length() != 0) {
                    jsonItemArray = jsonObject.getJSONArray(objName);
                    iCount = jsonItemArray.length();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return iCount;
    }

    /**
     * Returns the array under fields_name in one cached element. It gives null when nothing is
     * cached, the key is absent, or the index is past the end; for example, with 3 cached items
     * index 3 fails 3 > 2.
     */
    public JSONArray getMultipleJsonObjectByName(int item_index, String fields_name)
    {
        JSONArray jsArray = null;
        try {
            if (jsonItemArray == null) {
                jsArray = null;
            }
            else {
                if (item_index > jsonItemArray.length() - 1) {
                    jsArray = null;
                }
                else {
                    JSONObject jsObject = (JSONObject) jsonItemArray.opt(item_index);

                    jsArray = jsObject.optJSONArray(fields_name);
                }
            }
        } catch (Exception e) {
            Log.e("JSONManager", e.getMessage());
        }
        return jsArray;
    }

    /**
     * Serves both the item and the list getters: it returns one value of a cached element as text.
     * It gives "" when nothing is cached, the index is past the end, or the lookup throws.
     */
    private String getMultipleObjectByName(int item_index, String object_name){
        String itemStr = "";
        try {
            if (jsonItemArray == null) {
                itemStr = "";
            }
            else {
                if (item_index > jsonItemArray.length() - 1) {
                    itemStr = "";
                }
                else {
                    JSONObject jsObject = (JSONObject) jsonItemArray.opt(item_index);

                    itemStr = jsObject.getString(object_name);
                }
            }
        } catch (Exception e) {
            Log.e("JSONManager", e.getMessage());
        }
        return itemStr;
    }
    
    /**
     * Reloads "items" into jsonItemArray, then caches the array named fields_name from element
     * item_index in jsonFieldArray and returns its length. An index past the end returns 0 early
     * and leaves jsonFieldArray as it was.
     */
    public int getFieldsCount(int item_index, String fields_name)
    {
        int iCount = 0;

        try {

            if (jsonObject != null) {
                String jsonStr = jsonObject.getString("items");
                if (jsonStr.length() != 0) {

                    jsonItemArray = jsonObject.getJSONArray("items");
                    if (item_index > jsonItemArray.length() - 1) {
                        return 0;
                    }

                    JSONObject jsObject = (JSONObject) jsonItemArray.opt(item_index);

                    jsonFieldArray = jsObject.getJSONArray(fields_name);

                    iCount = jsonFieldArray.length();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return iCount;
    }

    /**
     * Used when "items" is a single object rather than an array. Its text is parsed again, and the
     * named array is cached in jsonFieldArray for getMultipleFieldByName to index.
     */
    public int getSingleItemFieldsCount(String fields_name)
    {
        int iCount = 0;

        try {

            if (jsonObject != null) {
                String jsonStr = jsonObject.getString("items");
                if (jsonStr.length() != 0) {
                    JSONObject jsObject = new JSONObject(jsonStr);

                    jsonFieldArray = jsObject.getJSONArray(fields_name);

                    iCount = jsonFieldArray.length();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return iCount;
    }

    /**
     * Indexes the array cached by the last field count, so getFieldsCount or
     * getSingleItemFieldsCount must run first; without one the result is "".
     */
    public String getMultipleFieldByName(int item_index, String field_name){
        String itemString = "";

        try {
            if (jsonFieldArray == null) {
                itemString = "";
            }
            else {
                if (item_index > jsonFieldArray.length() - 1) {
                    itemString = "";
                }
                else {
                    JSONObject jsObject = (JSONObject) jsonFieldArray.opt(item_index);

                    itemString = jsObject.getString(field_name);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return itemString;
    }

    /**
     * Treats "items" as one object: getString yields its JSON text, which is parsed again to read
     * field_name. Any failure leaves "".
     */
    public String getSingleItemByFieldName(String field_name)
    {
        String itemStr = "";

        try {
            if (jsonObject == null) {
                itemStr = "";
            }
            else {
                String jsonStr = jsonObject.getString("items");
                if (jsonStr.length() == 0) {
                    itemStr = "";
                }
                else {
                    JSONObject jsonItemObject = new JSONObject(jsonStr);

                    itemStr = jsonItemObject.getString(field_name);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return itemStr;
    }

    /**
     * Looks up top-level keys only; the result is "" when nothing was parsed or the key is
     * missing.
     */
    public String getSingleFieldByName(String field_name)
    {
        String strValue = "";

        try {
            if (jsonObject == null) {
                strValue = "";
            }
            else {
                strValue = jsonObject.getString(field_name);
            }

        } catch (Exception e) {
            Log.e("JSONManager", e.getMessage());
        }

        return strValue;
    }

    /**
     * Copies every key of the object field_name inside cached element item_index into a new map,
     * taking each value as text. It returns null when no array is cached, the index is past the
     * end, or any lookup fails; an empty object gives an empty map.
     */
    public Map<String, String> getMultipleMapFieldByName(int item_index, String field_name)
    {

        try {
            Map<String, String> map = new HashMap<String, String>();

            if (jsonItemArray == null) {
                map = null;
            }
            else {
                if (item_index > jsonItemArray.length() - 1) {
                    map = null;
                }
                else {
                    JSONObject jsObject = (JSONObject) jsonItemArray.opt(item_index);

                    JSONObject jsonFieldObject = jsObject.getJSONObject(field_name);

                    Iterator<String> iter = jsonFieldObject.keys();   // json 键值
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = jsonFieldObject.getString(key);

                        // 把获取到的值加入到 HashMap 中
                        map.put(key, value);
                    }
                }
            }

            return map;

        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }
    }

    /**
     * Works without any earlier call because it parses json_str itself. It returns the whole
     * "page" value as JSON text, or "" when that value is missing.
     */
    public String getAllPageInfo()
    {
        String pgString = "";
        try {
            if (json_str == null || json_str.length() == 0) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(json_str);
            pgString = jsonObject.getString("page");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pgString;
    }

    /**
     * "page" must be an object that holds currentPageNo; otherwise the result stays "".
     */
    public String getCurrentPageNo()
    {
        String currentPageNo = "";

        try {
            if (json_str == null || json_str.length() == 0) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(json_str);
            JSONObject pgObject =  jsonObject.getJSONObject("page");

            currentPageNo = pgObject.getString("currentPageNo");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return currentPageNo;
    }

    /**
     * Same fresh parse as getCurrentPageNo, reading pageSize.
     */
    public String getPageSize()
    {
        String page_size = "";
        try {
            if (json_str == null || json_str.length() == 0) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(json_str);
            JSONObject pgObject =  jsonObject.getJSONObject("page");

            page_size = pgObject.getString("pageSize");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return page_size;
    }

    /**
     * Same fresh parse as getCurrentPageNo, reading totalCount.
     */
    public String getTotalCount()
    {
        String total_count = "";
        try {
            if (json_str == null || json_str.length() == 0) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(json_str);
            JSONObject pgObject =  jsonObject.getJSONObject("page");

            total_count = pgObject.getString("totalCount");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return total_count;
    }

    //----------------------------------------------MD5 摘要----------------------------------------------

    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Each byte becomes two characters, high nibble first, and the whole string is then
     * lowercased. For example, byte 0xAB gives indexes 10 and 11, so "AB" and finally "ab"; a
     * 16-byte MD5 digest gives 32 characters.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Hashes the string's bytes in the platform default charset. If hashing throws, including on a
     * null argument, the trace is printed and "" is returned.
     */
    public static String md5(String string) {
        String md5code = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(string.getBytes());
            byte[] b = md.digest();

            md5code = toHexString(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5code;
    }
}
