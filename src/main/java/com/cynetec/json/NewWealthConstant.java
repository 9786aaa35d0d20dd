/*
 * Shared string codes for response handling: the success status that NF_JsonManager.checkState
 * compares against, the parse-error fallback, other result codes, and the tags that wrap
 * highlighted text, whose opening form is a regex taking any run of digits.
 */
package com.cynetec.json;

public class NewWealthConstant {
    //JSON请求成功返回值
    public static final String JSON_REQUEST_SUCCESS_CODE = "200";

    //请求接口发生错误
    public static final String REQUEST_INTERFACE_ERROR = "REQUEST_ERROR";

    //JSON解析错误
    public static final String PARSE_JSON_EXCEPTION = "ERROR";

    //用户未登录
    public static final String USER_NO_LOGIN = "NO_LOGIN";

    //回放密码错误
    public static final String REPLAY_PASSWORD_ERROR = "488";

    //输入数据有误,无效
    public static final String INPUT_DATA_INVALIDATE = "INVALIDATE";

    //高亮标签
    public static final String HIGHLITE_START_STR = "<org security='\\d{1,}'>";
    public static final String HIGHLITE_END_STR = "</org>";
}
