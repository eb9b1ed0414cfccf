/*
 * Holds the full gs web API endpoint URLs as static strings that other code reads when it builds
 * requests. Every field stays null until initUrls runs. initUrls fills each field by appending a
 * fixed path to UrlsConfig.GS_API_SERVER_URL, so every endpoint here points at the host that
 * UrlsConfig last computed. UrlsConfig.initUrls calls initUrls each time the domain is set or
 * changed and overwrites every field, so callers should read a field when they send a request
 * rather than keep an earlier copy.
 */
package io.bhex.sdk;

/**
 * gs的完整url整合
 */
public class GSUrls {
    /**
     * 登录
     */
    public static String API_LOGIN_URL;
    /**
     * 基础获取token接口地址
     */
    public static String API_LOGIN_AUTHPRIZE_URL;
    /**
     * 密码登陆走新的接口
     */
    public static String API_NEW_AUTH_LOGIN_URL;
    /**
     * 注册接口
     */
    public static String API_REGISTER_URL;
    /**
     * 基础获取验证码接口 email
     */
    public static String API_GET_BASIC_VERIFY_CODE_FIRST_EMAIL_URL;
    /**
     * 基础获取验证码接口 mobile
     */
    public static String API_GET_BASIC_VERIFY_CODE_FIRST_MOBILE_URL;

    /**
     * 检查验证码接口
     */
    public static String API_USER_FIND_PWD_CHECK;

    /**
     * 获取验证码
     */
    public static String API_USER_SEND_REST_PWD_VERIFY_CODE;

    /**
     * 找回密码
     */
    public static String API_USER_FIND_PWD;

    /**
     * 修改密码
     */
    public static String API_USER_UPDATE_PWD;

    /**
     * 获取验证码, 包含验证
     */
    public static String API_GET_VERIFY_CODE_AUTH_URL;

    /**
     * 获取交易所列表
     */
    public static String API_CMB_EXCHANGE_LIST;

    /**
     * 获取所有币种列表
     */
    public static String API_ALL_TOKEN_LIST_URL;
    /**
     * 获取币对球列表
     */
    public static String API_SYMBOLS_LIST_URL;


    /**
     * 获取币交易规则球列表
     */
    public static String API_SYMBOLS_RULES;

    /**
     * 获取基础球列表
     */
    public static String API_BASE_TOKEN_LIST_URL;


    /**
     * 获取报价球列表
     */
    public static String API_QUOTE_TOKEN_LIST_URL;

    /**
     * 获取收藏币列表
     */
    public static String API_FAVORITE_LIST_URL;


    /**
     * 删除收藏币
     */
    public static String API_DELETE_FAVORITE_URL;

    /**
     * 添加收藏币
     */
    public static String API_ADD_FAVORITE_URL;

    /**
     * 交易币可用组合交易所
     */
    public static String API_QUERY_EXCHGROUP_URL;

    /**
     * 各球获取交易的可用组合交易所
     */
    public static String API_QUERY_EXCHINFO_URL;

    /**
     * 获取交易所股票列表
     */
    public static String API_CMB_EXCHANGE_INFO;

    /**
     * 获取汇率数据
     */
    public static String API_QUERY_CRNCY_RATE;

    /**
     * 获取当前委托订单
     * 获取当前订单列表
     */
    public static String API_QUERY_ORDER;

    /**
     * 获取历史委托订单
     * 获取历史订单列表
     */
    public static String API_HISTORY_ORDER;

    /**
     * 获取当前币的币种持仓资产
     */
    public static String API_QUERY_TOKEN_ASSET;

    /**
     * 获取当前币的币种三方持仓资产
     */
    public static String API_QUERY_THIRD_TOKEN_ASSET;

    /**
     * 获取资产列表
     */
    public static String API_ASSET_ALL;

    /**
     * 下单
     */
    public static String API_ADD_ORDER;
    /**
     * Convert-order endpoint; initUrls points it at webapi/order/convert_add_order, beside the
     * plain add_order path.
     */
    public static String API_ADD_BB_CMB_ORDER;

    /**
     * 撤单
     */
    public static String API_ORDER_CANCEL;

    /**
     * 大宗交易资产划转
     */
    public static String API_CMB_ASSET_TRANSFER;

    /**
     * Pay-order creation through api/crm/user/trd/create_pay_order; the sibling update_pay_status
     * path is held in API_NOTIFY_UPDATE_TRANS_ORDER_STATUS.
     */
    public static String API_CREATE_CMB_TRANS_ORDER;

    //-------杠杆相关--------
    /**
     * 获取所有可抵押的币
     */
    public static String API_MARGIN_DEPOSIT_CURRENCY;

    /**
     * 查询币种利率
     */
    public static String API_MARGIN_INTEREST;

    /**
     * 转出抵押资产
     */
    public static String API_MARGIN_ASSET_TRANS_OUT;

    /**
     * 通知接口状态
     */
    public static String API_NOTIFY_UPDATE_TRANS_ORDER_STATUS;
    /**
     * Margin counterpart of the status update above; it uses webapi/margin/update_margin_deposit
     * instead of the crm path.
     */
    public static String API_MARGIN_NOTIFY_UPDATE_TRANS_ORDER_STATUS;
    /**
     * Margin deposit-in endpoint at webapi/margin/margin_deposit_in; the outbound path
     * margin_deposit_out is held in API_MARGIN_ASSET_TRANS_OUT.
     */
    public static String API_MARGIN_CREATE_TRANS_ORDER;

    /**
     * 获取所有可借的币（借币列表）
     */
    public static String API_MARGIN_CURRENCY;

    /**
     * 获取资金池可用
     */
    public static String API_QUERY_MARGIN_POOL_AVALIABLE;

    /**
     * 获取当前币的币种杠杆持仓资产
     */
    public static String API_MARGIN_ACCOUNT_ASSET;

    /**
     * 获取常量
     */
    public static String API_CONSTANT;

    /**
     * 创建杠杆账户
     */
    public static String API_MARGIN_OPEN_ACCOUNT;

    /**
     * 是否开通杠杆
     */
    public static String API_MARGIN_QUERY_ACCOUNT;

    /**
     * 获取查可借资产
     */
    public static String API_MARGIN_CUST_AVAIL;

    /**
     * 获取借币记录
     */
    public static String API_MARGIN_RECORD;

    /**
     * 获取币种历史借币
     */
    public static String API_MARGIN_HISTORY;

    /**
     * 获取币种还币历史
     */
    public static String API_MARGIN_REPAY_HISTORY;

    /**
     * 查询杠杆安全度
     */
    public static String API_MARGIN_SAFETY_DEGREE;

    /**
     * 撤销杠杆订单
     */
    public static String API_MARGIN_CANCEL_ORDER;

    /**
     * 创建杠杆下单
     */
    public static String API_MARGIN_CREATE_ORDER;

    /**
     * 查询杠杆订单
     */
    public static String API_MARGIN_QUERY_ORDER;

    /**
     * 还币
     */
    public static String API_MARGIN_REPAY;

    /**
     * 借币
     */
    public static String API_MARGIN_DO_MARGIN;

    /**
     * 获取特定货币的借还信息
     */
    public static String API_MARGIN_QUERY_REPAY_INTRST;


    /**
     * 杠杆抵押的可提数量
     */
    public static String API_MARGIN_QUERY_WITHDRAW_AVAIL;

    /**
     * 获取所有币种列表
     */
    public static String API_MARGIN_All_CRNCY_LIST;

    /**
     * 撤销借币申请
     */
    public static String API_MARGIN_RECORD_CANCEL;
    //-------杠杆相关--------
    //---user---
    public static String API_GET_USER_INFO;
    //---user---

    //---odms--
    public static String API_GET_BUSI_ACCOUNT;
    /**
     * The odms group splits across two path families. Account and position queries use api/prod,
     * while calculation power, purchase, pay and transfer calls use api/crm.
     */
    public static String API_OPEN_BUSI_ACCOUNT;
    /**
     * Position query at api/prod/posi/trd/query_ddo_posi.
     */
    public static String API_GET_DDO_POSI;
    public static String API_QUERY_CUST_CALC_POWER;
    public static String API_GET_CUST_PURCHASE_LIMIT;
    /**
     * Transfer out uses api/crm/trade/trade, the same prefix as the combined asset transfer.
     */
    public static String API_DDO_TRANSFER_OUT;
    public static String API_QUERY_DDO_CRNCY;
    public static String API_QUERY_CO_CALC_POWER;
    public static String API_QUERY_CUST_PURCHASE_ORDER;
    public static String API_QUERY_CUST_EXGP_ASSET;
    /**
     * The purchase path cust_purchase sits under api/crm/user/trd beside the
     * get_cust_purchase_pay_order and cancel_pay_order paths.
     */
    public static String API_CUST_PURCHASE;
    public static String API_CANCEL_PAY;
    public static String API_QUERY_PAY_ORDER;
    //---odms--

    public static String API_USER_FIND_PWD2;
    /**
     * Version configuration endpoint at webapi/common/version_config.
     */
    public static String API_UPDATE;        //版本配置


    //用于唤起大宗交易登录使用
    public static String API_TOKEN_BHOP_LOGIN;

    public static void initUrls() {
        // Login, authorization, token login and registration all use paths under webapi/user.
        API_LOGIN_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/user/common_verify_login";
        API_LOGIN_AUTHPRIZE_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/user/authorize";
        API_NEW_AUTH_LOGIN_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/user/token_login";
        API_REGISTER_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/user/common_regist";
        // First-step verify codes go through webapi/common, with separate email and mobile
        // endpoints.
        API_GET_BASIC_VERIFY_CODE_FIRST_EMAIL_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/common/send_email_verify_code";
        API_GET_BASIC_VERIFY_CODE_FIRST_MOBILE_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/common/send_mobile_verify_code";
        // Password reset uses three paths under webapi/user/reset_pwd: check_verify_code,
        // send_verify_code and the bare reset_pwd.
        API_USER_FIND_PWD_CHECK = UrlsConfig.GS_API_SERVER_URL + "webapi/user/reset_pwd/check_verify_code";
        API_USER_SEND_REST_PWD_VERIFY_CODE = UrlsConfig.GS_API_SERVER_URL + "webapi/user/reset_pwd/send_verify_code";
        API_USER_FIND_PWD = UrlsConfig.GS_API_SERVER_URL + "webapi/user/reset_pwd";
        API_USER_UPDATE_PWD = UrlsConfig.GS_API_SERVER_URL + "webapi/user/update_opor_pwd";
        API_GET_VERIFY_CODE_AUTH_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/user/send_verify_code/authorize_advance";
        // The api/pub/common prefix is a second path family on the same host; the exchange list,
        // combined stock code and rate lookups use it instead of webapi.
        API_CMB_EXCHANGE_LIST = UrlsConfig.GS_API_SERVER_URL + "api/pub/common/query_exchange_info";
        API_ALL_TOKEN_LIST_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/common/all_crncy_list";
        API_SYMBOLS_LIST_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/common/symbols";
        API_SYMBOLS_RULES = UrlsConfig.GS_API_SERVER_URL + "webapi/common/query_symbol_rules";
        API_BASE_TOKEN_LIST_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/common/base_crncy_list";
        API_QUOTE_TOKEN_LIST_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/common/quote_crncy_list";
        // Favorite symbols are queried, deleted and added through webapi/account paths.
        API_FAVORITE_LIST_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/account/query_symbol";
        API_DELETE_FAVORITE_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/account/delete_symbol";
        API_ADD_FAVORITE_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/account/add_symbol";
        API_QUERY_EXCHGROUP_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/account/query_exch_group";
        API_QUERY_EXCHINFO_URL = UrlsConfig.GS_API_SERVER_URL + "webapi/common/query_exch_info";
        API_CMB_EXCHANGE_INFO = UrlsConfig.GS_API_SERVER_URL + "api/pub/common/query_combine_exch_stock_code";
        API_QUERY_CRNCY_RATE = UrlsConfig.GS_API_SERVER_URL + "api/pub/common/query_crncy_trans_rate";
        // Current orders, history orders, placing orders and cancelling orders all use
        // webapi/order paths.
        API_QUERY_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/order/query_order";
        API_HISTORY_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/order/query_history_order";
        // Asset queries use webapi/asset paths: positions per exchange group, third-party
        // positions and the full asset list.
        API_QUERY_TOKEN_ASSET = UrlsConfig.GS_API_SERVER_URL + "webapi/asset/query_exch_group_posi";
        API_QUERY_THIRD_TOKEN_ASSET = UrlsConfig.GS_API_SERVER_URL + "webapi/asset/query_third_posi";
        API_ADD_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/order/add_order";
        API_ASSET_ALL = UrlsConfig.GS_API_SERVER_URL + "webapi/asset/query_all_asset";
        API_ADD_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/order/add_order";
        API_ADD_BB_CMB_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/order/convert_add_order";
        API_ASSET_ALL = UrlsConfig.GS_API_SERVER_URL + "webapi/asset/query_all_asset";
        API_ORDER_CANCEL = UrlsConfig.GS_API_SERVER_URL + "webapi/order/cancel_order";
        // The combined asset transfer uses api/crm/trade/trade, and pay-order creation uses
        // api/crm/user/trd.
        API_CMB_ASSET_TRANSFER = UrlsConfig.GS_API_SERVER_URL + "api/crm/trade/trade/bhop_and_cmb_transfer";
        API_CREATE_CMB_TRANS_ORDER = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/create_pay_order";
        API_ORDER_CANCEL = UrlsConfig.GS_API_SERVER_URL + "webapi/order/cancel_order";
        API_CMB_ASSET_TRANSFER = UrlsConfig.GS_API_SERVER_URL + "api/crm/trade/trade/bhop_and_cmb_transfer";

        // Every endpoint from here down to API_MARGIN_RECORD_CANCEL is under webapi/margin, except
        // API_NOTIFY_UPDATE_TRANS_ORDER_STATUS, which uses api/crm/user/trd, and API_CONSTANT,
        // which uses ajax/getDict.do.
        API_MARGIN_DEPOSIT_CURRENCY = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_deposit_currency";
        API_MARGIN_INTEREST = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_interest";
        API_MARGIN_ASSET_TRANS_OUT = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/margin_deposit_out";
        API_NOTIFY_UPDATE_TRANS_ORDER_STATUS = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/update_pay_status";
        API_MARGIN_NOTIFY_UPDATE_TRANS_ORDER_STATUS = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/update_margin_deposit";
        API_MARGIN_CREATE_TRANS_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/margin_deposit_in";
        API_MARGIN_CURRENCY = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_currency";
        API_QUERY_MARGIN_POOL_AVALIABLE = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_pool_available";
        API_MARGIN_ACCOUNT_ASSET = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_posi";

        // Dictionary constants come from ajax/getDict.do, the only path here that has a file-style
        // suffix instead of a webapi or api prefix.
        API_CONSTANT = UrlsConfig.GS_API_SERVER_URL + "ajax/getDict.do";
        API_MARGIN_OPEN_ACCOUNT = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/create_margin_account";
        API_MARGIN_QUERY_ACCOUNT = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/if_margin_account";
        API_MARGIN_CUST_AVAIL = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_avail";
        API_MARGIN_RECORD = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_record";
        API_MARGIN_HISTORY = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_history";
        API_MARGIN_REPAY_HISTORY = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_repay_history";
        API_MARGIN_SAFETY_DEGREE = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_security";
        API_MARGIN_CANCEL_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/cancel_margin_order";
        API_MARGIN_CREATE_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/add_margin_order";
        API_MARGIN_QUERY_ORDER = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_margin_order";
        // Repay, borrow and the repay-interest query are separate endpoints: repay_currency,
        // margin_currency and repay_currency_interest.
        API_MARGIN_REPAY = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/repay_currency";
        API_MARGIN_DO_MARGIN = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/margin_currency";
        API_MARGIN_QUERY_REPAY_INTRST = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/repay_currency_interest";
        API_MARGIN_QUERY_WITHDRAW_AVAIL = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/query_deposit_qty";
        API_MARGIN_All_CRNCY_LIST = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/all_crncy_list";
        API_MARGIN_RECORD_CANCEL = UrlsConfig.GS_API_SERVER_URL + "webapi/margin/cancel_margin_apv";

        //---user---
        API_GET_USER_INFO = UrlsConfig.GS_API_SERVER_URL + "webapi/user/getUserInfo";
        //---user---

        //---odms---
        API_GET_BUSI_ACCOUNT = UrlsConfig.GS_API_SERVER_URL + "api/prod/acco/trd/get_busi_account";
        // Opening a business account uses api/prod/acco/trd, the same prefix as the account lookup
        // above it.
        API_OPEN_BUSI_ACCOUNT = UrlsConfig.GS_API_SERVER_URL + "api/prod/acco/trd/busi_open_account";
        API_GET_DDO_POSI = UrlsConfig.GS_API_SERVER_URL + "api/prod/posi/trd/query_ddo_posi";
        // Calculation power is queried per customer here and per co at query_co_calc_power, both
        // under api/crm/user/trd.
        API_QUERY_CUST_CALC_POWER = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/query_cust_calc_power";
        API_GET_CUST_PURCHASE_LIMIT = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/query_cust_purchase_limit";
        API_DDO_TRANSFER_OUT = UrlsConfig.GS_API_SERVER_URL + "api/crm/trade/trade/ddo_transfer_out";
        API_QUERY_DDO_CRNCY = UrlsConfig.GS_API_SERVER_URL + "api/crm/trade/trade/query_ddo_crncy";
        API_QUERY_CO_CALC_POWER = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/query_co_calc_power";
        API_QUERY_CUST_PURCHASE_ORDER = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/query_cust_purchase_order";
        API_QUERY_CUST_EXGP_ASSET = UrlsConfig.GS_API_SERVER_URL + "api/prod/posi/trd/query_cust_exgp_asset";
        API_CUST_PURCHASE = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/cust_purchase";
        API_CANCEL_PAY = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/cancel_pay_order";
        API_QUERY_PAY_ORDER = UrlsConfig.GS_API_SERVER_URL + "api/crm/user/trd/get_cust_purchase_pay_order";
        //---odms---

        API_USER_FIND_PWD2 = UrlsConfig.GS_API_SERVER_URL + "api/pub/user/trade/reset_bhop_user_pwd";
        // Like the symbol and currency lists, this is a webapi/common path.
        API_UPDATE = UrlsConfig.GS_API_SERVER_URL + "webapi/common/version_config";

        // token_bhop_login sits under webapi/user beside the token_login path held in
        // API_NEW_AUTH_LOGIN_URL.
        API_TOKEN_BHOP_LOGIN = UrlsConfig.GS_API_SERVER_URL + "webapi/user/token_bhop_login";
    }
}
