/*
 * Builds every broker endpoint string in initBrokerUrls by joining a UrlsConfig base URL with a
 * fixed path: REST calls go on API_SERVER_URL plus bh/, sockets on API_SOCKET_URL, and the one web
 * page on API_H5_URL. The fields are plain statics that the API classes, such as AccountInfoApi
 * and ConfigApi, read at request time, so a new base takes effect only once initBrokerUrls runs
 * again; a string copied out before that keeps the old host.
 */
package io.bhex.sdk;

/**
 * Broker (BH) endpoints on the app. host, plus the BH sockets and web pages. All null until
 * initBrokerUrls(), which UrlsConfig.initUrls calls after the base URLs are set.
 */
public class Urls {

    // Sockets
    public static String SOCKET_QUOTE;
    /**
     * Both sockets hang off API_SOCKET_URL under ws/, with no bh/ segment.
     */
    public static String SOCKET_TRADE;

    // Web pages
    public static String H5_DDO_RULE;

    // User and login
    public static String API_USER_GET_BASE_INFO;
    /**
     * The login, sign-up and favourites constants all resolve to paths under user/.
     */
    public static String API_LOGOUT_URL;
    public static String API_REGISTER_EMAIL_URL;
    public static String API_REGISTER_MOBILE_URL;
    public static String API_LOGIN_URL;
    public static String API_LOGIN_VERIFY_URL;
    public static String API_LOGIN_QUICK_AUTH_CREATE_URL;
    public static String API_LOGIN_QUICK_AUTH_CONFIRM_URL;
    public static String API_LOGIN_FINGER_URL;
    public static String API_LOGIN_GESTURE_URL;
    public static String API_FAVORITE_LIST_URL;

    // Verify codes
    public static String API_GET_VERIFY_CODE_EMAIL_AUTH_URL;
    /**
     * The *_AUTH pair maps to verify/email_auth and verify/mobile_auth, and the other pair to
     * verify/email and verify/mobile; the sign-up code request in AccountInfoApi uses GSUrls
     * instead.
     */
    public static String API_GET_VERIFY_CODE_MOBILE_AUTH_URL;
    public static String API_GET_VERIFY_CODE_EMAIL_URL;
    public static String API_GET_VERIFY_CODE_MOBILE_URL;

    // Quote
    public static String API_NEW_SYMBOLS;
    /**
     * Names and paths differ here: API_DEPTHVIEW_URL is quote/depth and API_LATEST_TRADE_URL is
     * quote/trades, so look these up by path.
     */
    public static String API_TICKER_URL;
    public static String API_KLINE_URL;
    public static String API_DEPTHVIEW_URL;
    public static String API_LATEST_TRADE_URL;
    public static String API_BASIC_RATES_URL;
    public static String API_RECOMMEND_SYMBOLS;

    // Config and home page
    public static String API_INDEX_CONFIG;
    /**
     * ConfigApi fetches API_INDEX_CONFIG, API_INDEX_MODULES and API_TOKEN_INFO with GET;
     * API_BANNERS and API_ANNOUNCEMENTS sit directly under bh/ with no group segment.
     */
    public static String API_INDEX_MODULES;
    public static String API_TOKEN_INFO;
    public static String API_BANNERS;
    public static String API_ANNOUNCEMENTS;
    public static String API_POINT_ADS;

    // Identity verification
    public static String API_USER_VERIFY_INFO;
    /**
     * AccountInfoApi posts to both; the KYC form goes with its level, name and card fields.
     */
    public static String API_USER_KYC_SUBMIT;

    // Asset and order
    public static String API_ASSET_GET_LIST;
    /**
     * Account lists for the option and futures products are separate paths beside asset/list.
     */
    public static String API_ASSET_OPTION_LIST;
    public static String API_ASSET_FUTURES_LIST;
    public static String API_ORDER_CREATE;
    public static String API_ORDER_MATCH_INFO;
    public static String API_ORDER_CANCEL;
    public static String API_ORDER_OPEN;
    public static String API_ORDER_HISTORY;
    // Deposit, withdraw and their records, withdraw addresses, finance, option positions, futures history
    public static String API_ASSET_TRANSFER;
    /**
     * Deposit, withdraw and address paths nest one level deeper, as in asset/withdraw/quota;
     * API_FUTURES_HISTORY_ORDERS lives under futures/, not order/.
     */
    public static String API_ASSET_DEPOSIT_ADDRESS;
    public static String API_ASSET_WITHDRAW_QUOTA;
    public static String API_ASSET_WITHDRAW;
    public static String API_ASSET_DEPOSIT_ORDERS;
    public static String API_ASSET_WITHDRAW_ORDERS;
    public static String API_ASSET_BALANCE_FLOW;
    public static String API_ASSET_ADDRESS_LIST;
    public static String API_ASSET_ADDRESS_ADD;
    public static String API_FINANCE_LIST;
    public static String API_FINANCE_ASSET;
    public static String API_OPTION_POSITIONS;
    public static String API_FUTURES_HISTORY_ORDERS;

    // Pay
    public static String PAY_URL_LOAD_PAY_DATA;
    /**
     * These keep the PAY_URL_ prefix but share the same bh/ base, under pay/.
     */
    public static String PAY_URL_SEND_PAYMENT_VERIFY_CODE;
    public static String PAY_URL_PAY_ORDER;

    // Invite
    public static String API_INVITATION_INFO;
    public static String API_INVITATION_REWARD_LIST;
    public static String API_INVITATION_RELATION_LIST;
    public static String API_INVITATION_SHARE_POSTER;

    public static void initBrokerUrls() {
        // The slash between base and path comes only from each base, so every UrlsConfig base must
        // end in one; a base that is still null when this runs puts the text null at the front of
        // each URL.
        String api = UrlsConfig.API_SERVER_URL + "bh/";

        SOCKET_QUOTE = UrlsConfig.API_SOCKET_URL + "ws/quote";
        SOCKET_TRADE = UrlsConfig.API_SOCKET_URL + "ws/trade";

        // The only field built from API_H5_URL.
        H5_DDO_RULE = UrlsConfig.API_H5_URL + "ddo/rule";

        // The order of assignments does not matter: each line reads only api or a UrlsConfig base,
        // never another field of this class.
        API_USER_GET_BASE_INFO = api + "user/base_info";
        API_LOGOUT_URL = api + "user/logout";
        API_REGISTER_EMAIL_URL = api + "user/register_email";
        API_REGISTER_MOBILE_URL = api + "user/register_mobile";
        API_LOGIN_URL = api + "user/login";
        API_LOGIN_VERIFY_URL = api + "user/login_verify";
        API_LOGIN_QUICK_AUTH_CREATE_URL = api + "user/quick_auth_create";
        API_LOGIN_QUICK_AUTH_CONFIRM_URL = api + "user/quick_auth_confirm";
        API_LOGIN_FINGER_URL = api + "user/finger_login";
        API_LOGIN_GESTURE_URL = api + "user/gesture_login";
        API_FAVORITE_LIST_URL = api + "user/favorites";

        API_GET_VERIFY_CODE_EMAIL_AUTH_URL = api + "verify/email_auth";
        API_GET_VERIFY_CODE_MOBILE_AUTH_URL = api + "verify/mobile_auth";
        API_GET_VERIFY_CODE_EMAIL_URL = api + "verify/email";
        API_GET_VERIFY_CODE_MOBILE_URL = api + "verify/mobile";

        API_NEW_SYMBOLS = api + "quote/symbols";
        API_TICKER_URL = api + "quote/ticker";
        API_KLINE_URL = api + "quote/kline";
        API_DEPTHVIEW_URL = api + "quote/depth";
        API_LATEST_TRADE_URL = api + "quote/trades";
        API_BASIC_RATES_URL = api + "quote/rates";
        API_RECOMMEND_SYMBOLS = api + "quote/recommend";

        API_INDEX_CONFIG = api + "config/index";
        API_INDEX_MODULES = api + "config/modules";
        API_TOKEN_INFO = api + "config/token_info";
        API_BANNERS = api + "banners";
        API_ANNOUNCEMENTS = api + "announcements";
        API_POINT_ADS = api + "point/ads";

        API_USER_VERIFY_INFO = api + "user/verify_info";
        API_USER_KYC_SUBMIT = api + "user/kyc_submit";

        API_ASSET_GET_LIST = api + "asset/list";
        API_ASSET_OPTION_LIST = api + "asset/option";
        API_ASSET_FUTURES_LIST = api + "asset/futures";
        API_ORDER_CREATE = api + "order/create";
        API_ORDER_MATCH_INFO = api + "order/match_info";
        API_ORDER_CANCEL = api + "order/cancel";
        API_ORDER_OPEN = api + "order/open";
        API_ORDER_HISTORY = api + "order/history";
        API_ASSET_TRANSFER = api + "asset/transfer";
        API_ASSET_DEPOSIT_ADDRESS = api + "asset/deposit/address";
        API_ASSET_WITHDRAW_QUOTA = api + "asset/withdraw/quota";
        API_ASSET_WITHDRAW = api + "asset/withdraw";
        API_ASSET_DEPOSIT_ORDERS = api + "asset/deposit/orders";
        API_ASSET_WITHDRAW_ORDERS = api + "asset/withdraw/orders";
        API_ASSET_BALANCE_FLOW = api + "asset/balance_flow";
        API_ASSET_ADDRESS_LIST = api + "asset/address/list";
        API_ASSET_ADDRESS_ADD = api + "asset/address/add";
        API_FINANCE_LIST = api + "finance/list";
        API_FINANCE_ASSET = api + "finance/asset";
        API_OPTION_POSITIONS = api + "option/positions";
        API_FUTURES_HISTORY_ORDERS = api + "futures/order/history";

        PAY_URL_LOAD_PAY_DATA = api + "pay/order_info";
        PAY_URL_SEND_PAYMENT_VERIFY_CODE = api + "pay/send_verify_code";
        PAY_URL_PAY_ORDER = api + "pay/pay";

        API_INVITATION_INFO = api + "invite/info";
        API_INVITATION_REWARD_LIST = api + "invite/rewards";
        API_INVITATION_RELATION_LIST = api + "invite/relations";
        API_INVITATION_SHARE_POSTER = api + "invite/share";
    }
}
