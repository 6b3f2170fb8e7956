/*
 * Holds the constant endpoint strings for the app's HTTP layer: bare hosts, auth header tokens,
 * static asset URLs and REST action URLs. Most URLs are built by appending a path to one of two
 * private bases, so changing HEALTH_GLASS_SERVER_BASE_URL or HEALTH_GLASS_SERVER_DATA_URL moves
 * whole groups at once. Every field is a static final String built only from literals and other
 * such constants, so each is a compile-time constant that Java inlines into the classes that use
 * it, and those classes must be recompiled after a change. The class has no instance state and no
 * methods.
 */
package com.peltano.DALTARIA.http;

public class HttpApi {
    private static final String TAG = "HttpApi";
//////////////////////////////////////////////////////////////////////////////////////////////////
//  Const & Url Setting
    public static final String API_HOST_NAME = "api.glassmaker.example";
    public static final String API_XIAO_MI_HOST_NAME = "api-open.normezo.com";

    /***
     * auth tags
     */
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Only the scheme token, with no trailing space, so an Authorization value needs an explicit
     * separator, for example "Bearer" + " " + token.
     */
    public static final String BEARER = "Bearer";

    /***
     * app / data
     */
    private static final String HEALTH_GLASS_SERVER_DATA_URL = "https://assets.glassmaker.example/app/";
    /**
     * Points at a latest.txt file under apk/, while the matching GET constant is the bare root
     * with no file part.
     */
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_CHK_APP = HEALTH_GLASS_SERVER_DATA_URL+"apk/latest.txt";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_GET_APP = HEALTH_GLASS_SERVER_DATA_URL;

    /**
     * Same pattern as the app pair: a latest.txt check under data/ and a GET constant equal to the
     * bare root.
     */
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_CHK_GFW = HEALTH_GLASS_SERVER_DATA_URL+"data/latest.txt";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_GET_GFW = HEALTH_GLASS_SERVER_DATA_URL;

    /**
     * Both banner URLs resolve to static JSON files under the asset root, not under the versioned
     * API base.
     */
    public static final String HEALTH_GLASS_SERVER_DISC_BNNR_URL = HEALTH_GLASS_SERVER_DATA_URL+"disc/banner.json";
    public static final String HEALTH_GLASS_SERVER_INTR_BNNR_URL = HEALTH_GLASS_SERVER_DATA_URL+"welcome/banner.json";

    /***
     * glass - server
     */
    public static final String XIAOMI_WRIST_SERVER_BASE_ADDR_GET_INF = "https://"+API_XIAO_MI_HOST_NAME+"/user/info/getData";
    /**
     * A format string whose three %s slots are filled by position in the order startDate, endDate,
     * interval, so String.format with arguments s, e and i yields
     * startDate=s&endDate=e&interval=i; String.format does not URL-encode the arguments.
     */
    public static final String XIAOMI_WRIST_SLEEP_DATA = "https://"+API_XIAO_MI_HOST_NAME+"/users/-/sleep?startDate=%s&endDate=%s&interval=%s";
    /**
     * Ends in a slash, so every action path below is written without a leading one; dropping it
     * would join segments into glass-v2account/login.
     */
    private static final String HEALTH_GLASS_SERVER_BASE_URL = "https://api.glassmaker.example/glass-v2/";
    /**
     * Scheme plus host only, with no path and no trailing slash, unlike the versioned base above.
     */
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_REDIRECT = "https://api.glassmaker.example";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_CHK_COD = HEALTH_GLASS_SERVER_BASE_URL + "account/checkValidateCode";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_SNT_COD_BY_EMAIL = HEALTH_GLASS_SERVER_BASE_URL + "account/sendValidateCodeByEmail";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_SNT_RST_BY_EMAIL = HEALTH_GLASS_SERVER_BASE_URL + "account/sendResetPwdEmail";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPD_FIGU = HEALTH_GLASS_SERVER_BASE_URL + "account/uploadFileByBase64";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPD_3TOK = HEALTH_GLASS_SERVER_BASE_URL + "account/uploadThirdToken";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPD_SLP_GOAL = HEALTH_GLASS_SERVER_BASE_URL + "account/updateTargetSleepTime";
    /**
     * Unlike the other account and action URLs, this one ends in a slash rather than an action
     * name.
     */
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPL_FILE = HEALTH_GLASS_SERVER_BASE_URL + "upload/";
    //actions: auth
    public static final String HEALTH_GLASS_SERVER_ACTION_SIGN_IN = HEALTH_GLASS_SERVER_BASE_URL + "account/login";
    public static final String HEALTH_GLASS_SERVER_ACTION_SIIN_3rd = HEALTH_GLASS_SERVER_BASE_URL + "account/connectLogin";
    public static final String HEALTH_GLASS_SERVER_ACTION_SIGN_UP = HEALTH_GLASS_SERVER_BASE_URL + "account/add";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_NAM = HEALTH_GLASS_SERVER_BASE_URL + "account/updateName";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_INF = HEALTH_GLASS_SERVER_BASE_URL + "account/updateInfo";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_BIND = HEALTH_GLASS_SERVER_BASE_URL + "account/bindDaltaria";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_PWD_BY_USRID = HEALTH_GLASS_SERVER_BASE_URL + "account/updatePwd";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_PWD_BY_PHONE = HEALTH_GLASS_SERVER_BASE_URL + "account/updatePwdByPhone";
    //actions: record
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_LOG = HEALTH_GLASS_SERVER_BASE_URL + "record/getRecordList";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_LOG = HEALTH_GLASS_SERVER_BASE_URL + "record/uploadRecordList";
    //actions: psqi
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_PSQI = HEALTH_GLASS_SERVER_BASE_URL + "account/getPSQIinfo";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_PSQI = HEALTH_GLASS_SERVER_BASE_URL + "account/addPSQIinfo";
    //actions: scheme
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_SCH_LIST = HEALTH_GLASS_SERVER_BASE_URL + "scheme/getScheme";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_SCH_CURR = HEALTH_GLASS_SERVER_BASE_URL + "scheme/getCurrentSchemeRecord";
    public static final String HEALTH_GLASS_SERVER_ACTION_MRK_SCH_USED = HEALTH_GLASS_SERVER_BASE_URL + "scheme/markSchemeUsed";
    //actions: xiaomi/wristband
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_SLP = HEALTH_GLASS_SERVER_BASE_URL + "account/getMiBandinfo";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_SLP = HEALTH_GLASS_SERVER_BASE_URL + "account/addMiBandInfoByUserId";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_SLP_SRC = HEALTH_GLASS_SERVER_BASE_URL + "account/setSleepSource";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_SLP_STAT = HEALTH_GLASS_SERVER_BASE_URL + "account/getSleepStatsByUserId";
    //actions: friend / user
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_USR = HEALTH_GLASS_SERVER_BASE_URL + "account/searchUser";
    public static final String HEALTH_GLASS_SERVER_ACTION_ACP_FLLW = HEALTH_GLASS_SERVER_BASE_URL + "account/acceptAddFriendRequest";
    public static final String HEALTH_GLASS_SERVER_ACTION_DEL_FLLW = HEALTH_GLASS_SERVER_BASE_URL + "account/deleteFriend";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_FLLW = HEALTH_GLASS_SERVER_BASE_URL + "account/getFriendListWithSleepInfo";
    public static final String HEALTH_GLASS_SERVER_ACTION_REQ_FLLW = HEALTH_GLASS_SERVER_BASE_URL + "account/sendAddFriendMsg";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_INF = HEALTH_GLASS_SERVER_BASE_URL + "account/getInfoByUserId";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_RNK = HEALTH_GLASS_SERVER_BASE_URL + "account/getRankingByUserId";
    //actions: message
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_MSG = HEALTH_GLASS_SERVER_BASE_URL + "account/getMessagesByUserId";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_MSG_UNR = HEALTH_GLASS_SERVER_BASE_URL + "account/getUnreadMessagesCount";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_CUR = HEALTH_GLASS_SERVER_BASE_URL + "account/getLastCursor";
    public static final String HEALTH_GLASS_SERVER_ACTION_DEL_MSG = HEALTH_GLASS_SERVER_BASE_URL + "account/deleteMessageByMsgId";
    //actions: mcoBand
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_BIND = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/bindMcoBand";
    public static final String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW = "daltaria://addfriend/";
    public static final String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW_BY_EMAIL = HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW + "email/";
    public static final String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW_BY_PHONE = HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW + "phone/";
    public static final String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW_BY_USRID = HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW + "userid/";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_SLPS = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/addSleep";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_RATS = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/addHeart";
    public static final String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_STPS = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/addStep";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_PREF = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/updateBandPref";

    /**
     * Read counterparts of the addSleep, addHeart and addStep endpoints, under the same mcoBand/
     * prefix and keyed by date.
     */
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_SLPS = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/getSleepByDate";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_RATS = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/getHeartByDate";
    public static final String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_STPS = HEALTH_GLASS_SERVER_BASE_URL + "mcoBand/getStepByDate";

////////////////////////////////////////////////////////////////////////////////////////////////////
//PillowApi
    public static final String HEALTH_PILLOW_SERVER_GET_DATA_LIST = HEALTH_GLASS_SERVER_BASE_URL + "pillow/getPillowDataList";
    public static final String HEALTH_PILLOW_SERVER_ACTION_UPD_BIND = HEALTH_GLASS_SERVER_BASE_URL + "pillow/bindPillow";
    public static final String HEALTH_PILLOW_SERVER_GET_HEAR_RATE = HEALTH_GLASS_SERVER_BASE_URL + "pillow/getHearRate";
    public static final String HEALTH_PILLOW_SERVER_GET_SLEEP_DETAIL = HEALTH_GLASS_SERVER_BASE_URL + "pillow/getSleepDetail";
    public static final String HEALTH_PILLOW_SERVER_UPLOAD_PILLOW_DATA = HEALTH_GLASS_SERVER_BASE_URL + "pillow/uploadPillowData";

}
