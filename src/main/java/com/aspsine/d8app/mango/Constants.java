/*
 * Holds string constants shared across the app. These include the app name, the response code that
 * means success, fixed addresses, user-facing Chinese messages, intent extra keys and
 * shared-preference keys. Nothing here is computed. Every value is a compile-time literal, so
 * callers compare and store these exact strings.
 */
package com.aspsine.d8app.mango;

public class Constants {
    public static final String app_name = "mangguo";
    /**
     * LoginActivity compares this with the code string in a response body, and only an exact "100"
     * counts as success.
     */
    public static final String NETWORD_SUCCESS_STATUS = "100";
    public static final String GAME_URL = "http://www.game-portal.example/mobile/index.html";

    public static final class STRING_INFO {
        /**
         * The messages below are user-facing Chinese text, for example a network-error notice and
         * a no-more-data notice.
         */
        public static final String NETWORK_ERROR = "网络异常";
        public static final String LOAD_MORE = "没有更多了";
        public static final String GET_VIDEO_ERROR = "获取视频地址失败";
        public static final String TO_TOP = "去充值";
        public static final String CANCLE = "取消";
        public static final String TO_LOGIN = "去登陆";
        public static final String SURE = "确定";
        public static final String INFO = "提示";
        public static final String NO_COUNT = "请登录后再进行观看";
        public static final String REQUIRE_VIP = "请充值VIP后再进行观看";
        public static final String OUT_LOGIN = "请先登陆后再进行观看";
        public static final String NO_CHANCE_VIDEO = "试看机会已用完,请充值VIP后再进行观看";
        public static final String NO_DATA = "没有更多视频了哦";
    }

    /**
     * Preference key whose stored value is either needRefreshTop ("0") or noRefreshTop ("1").
     * LoginActivity writes "0" after a successful login.
     */
    public static final String REFRESH_TAG = "CAN_REFRESH_TOP";
    public static final String needRefreshTop = "0";
    public static final String noRefreshTop = "1";

    public static final class API {

        public static final String CHARACTERS = "https://raw.githubusercontent.com/sample-dev/SwipeToLoadLayout/dev/app/src/main/assets/characters.json";
        public static final String ALL_CHARACTERS = "https://raw.githubusercontent.com/sample-dev/SwipeToLoadLayout/master/app/src/main/assets/all_characters.json";
        /**
         * Same literal as TAG.SEARCH_TAG, so either constant yields an identical search value.
         */
        public static final String SEARCH_TAG = "清纯";


    }

    public static final class ACTIVITY_INTENT {
        public static final String VIDEO_TITLE = "VIDEO_TITLE";
        public static final String VIDEO_ADDRESS = "VIDEO_ADDRESS";
        public static final String VIDEO_COVER = "VIDEO_COVER";
        /**
         * The key string is "SECRET", not "VIDEO_SECRET", so readers and writers must use this
         * constant rather than retyping the name.
         */
        public static final String VIDEO_SECRET = "SECRET";

    }

    public static final class SHARE_PERFENCE {
        public static final String S_LOGIN = "TOKEN";
        /**
         * LoginActivity stores the msg field of a successful login response under this key.
         */
        public static final String E_LOGIN = "EDIT_TOKEN";
        public static final String E_HEAD = "EDIT_HEAD";
        public static final String E_NAME = "EDIT_NAME";
    }

    public static final class TEXT_STATUS {
        public static final String TOOLBAR_LOGIN = "登陆";
        public static final String TOOLBAR_REGISTER = "注册";
    }

    public static final class TAG {
        public static final String SEARCH_TAG = "清纯";

    }


}
