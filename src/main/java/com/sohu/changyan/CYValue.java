/*
 * Holds the fixed strings for calling the comment service: base URLs over HTTP and HTTPS, the API
 * version and the relative endpoint paths, plus the numeric ids of the three sharing platforms.
 */
package com.sohu.changyan;

public class CYValue {

    public static final String BASE_URL = "http://changyan.sohu.com/api/";
    public static final String BASE_URL_S = "https://changyan.sohu.com/api/";

    public static final String API_VERSION = "2";

    public static final String POST_COMMENT = "/comment/submit";

    public static final String GET_COMMENT_LIST = "/topic/comments";
    
    public static final String GET_COMMENT_REPLY = "/comment/replies";

    public static final String GET_TOPIC_INFO = "/topic/load";
    
    public static final String GET_USER_INFO = "/user/info";
    
    public static final String GET_USER_NEW_REPLY = "/user/replies";

    // 留言操作
    public static final String DO_COMMENT_ACTION = "/comment/action";

    // 留言上传图片方式
    public static final String ADD_ATTACHMENT = "/comment/attachment";

    // 第三方分享
    public static final String SHARE = "/comment/share";

    // oauth2授权 获取Code
    public static final String OAUTH2_AUTH_CODE = "oauth2/authorize";

    // oauth2授权 获取accessToken
    public static final String OAUTH2_AUTH_ACCESSTOKEN = "oauth2/token";
    
    //oauth2退出接口
    public static final String LOGOUT = "logout";
    

    public static final int PLATFORM_WEIBO = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_RENREN = 6;

    /**
     * Maps each platform name to its numeric id through getPlatform: xinlang gives 2, qq 3 and
     * renren 6.
     */
    public static enum Platform {
        xinlang(PLATFORM_WEIBO),

        qq(PLATFORM_QQ),

        renren(PLATFORM_RENREN);

        /**
         * The initial 2 is always replaced by the constructor argument.
         */
        int value = 2;

        Platform(int platform) {
            value = platform;
        }

        public int getPlatform() {
            return value;
        }
    }
}
