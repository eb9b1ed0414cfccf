package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.account.ui.AssetPurchaseDetailActivity;
import io.bhex.app.account.ui.AssetTransferActivity;
import io.bhex.app.account.ui.AssetWithdrawDetailActivity;
import io.bhex.app.account.ui.CoinAddressListActivity;
import io.bhex.app.account.ui.CompleteSecurityInfoActivity;
import io.bhex.app.account.ui.DdoAssetDetailActivity;
import io.bhex.app.account.ui.FinanceListActivity;
import io.bhex.app.account.ui.FuturesOrdersActivity;
import io.bhex.app.account.ui.GSAssetDetailActivity;
import io.bhex.app.account.ui.PurchaseActivity;
import io.bhex.app.account.ui.RechargeCoinActivity;
import io.bhex.app.account.ui.WithDrawCoinActivity;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.RecordBeanResponse;
import io.bhex.app.account.ui.AuthStatusActivity;
import io.bhex.app.account.ui.InvitationRewardActivity;
import io.bhex.app.account.ui.KycActivity;
import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.RateSelectActivity;
import io.bhex.app.account.ui.SecurityActivity;
import io.bhex.app.account.ui.SettingActivity;
import io.bhex.app.account.ui.SharePosterActivity;
import io.bhex.app.account.ui.SignUpActivity;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.account.ui.UserDetailActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.ui.SearchActivity;
import io.bhex.app.market.ui.TokenListActivity;
import io.bhex.app.margin.ui.AllMarginOrdersActivity;
import io.bhex.app.margin.ui.MarginActivity;
import io.bhex.app.margin.ui.MarginAssetTransferActivity;
import io.bhex.app.margin.ui.MarginInterestActivity;
import io.bhex.app.margin.ui.MarginManageActivity;
import io.bhex.app.margin.ui.ReturnCrncyActivity;
import io.bhex.sdk.margin.bean.MarginRecordBean;
import io.bhex.app.trade.ui.AllOrdersActivity;
import io.bhex.app.trade.ui.OrderDetailActivity;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.account.bean.kyc.KycLevelBean;
import io.bhex.sdk.invite.bean.InviteResponse;

/**
 * Starts the app's screens. A screen's extras are named by the constants of its class.
 */
public class IntentUtils {
    /**
     * Request code of the login screen when the caller gives none.
     */
    public static final int REQUEST_CODE_LOGIN = 0x100;

    /**
     * Opens the login screen; it ends with RESULT_OK once the user is signed in.
     */
    public static void goLogin(Activity activity, String caller) {
        goLogin(activity, caller, REQUEST_CODE_LOGIN);
    }

    public static void goLogin(Activity activity, String caller, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_CALLER, caller);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * From a context that may be no activity (e.g. the sdk's no-cookie listener): no result comes
     * back.
     */
    public static void goLogin(Context context, String caller) {
        if (context instanceof Activity) {
            goLogin((Activity) context, caller);
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_CALLER, caller);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens two-step verification for orderId (a pay order, or the login request with
     * TwoVerificaionActivity.FROM_LOGIN). It ends with RESULT_OK and the extra "twoVerify".
     */
    public static void goTwoVerify(Activity activity, int requestCode, String from, String orderId,
                                   String authType, UserInfoBean userInfo) {
        goTwoVerify(activity, requestCode, from, "", orderId, authType, userInfo);
    }

    public static void goTwoVerify(Activity activity, int requestCode, String from, String busiFlag,
                                   String orderId, String authType, UserInfoBean userInfo) {
        Intent intent = new Intent(activity, TwoVerificaionActivity.class);
        intent.putExtra(TwoVerificaionActivity.EXTRA_FROM, from);
        intent.putExtra(TwoVerificaionActivity.EXTRA_BUSI_FLAG, busiFlag);
        intent.putExtra(TwoVerificaionActivity.EXTRA_ORDER_ID, orderId);
        intent.putExtra(TwoVerificaionActivity.EXTRA_AUTH_TYPE, authType);
        intent.putExtra(TwoVerificaionActivity.EXTRA_USER_INFO, userInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Back to the main screen, closing the screens above it.
     */
    public static void goMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * The account screen: the user (or log in / sign up), security, currency, invite rewards and
     * settings.
     */
    public static void goAccount(Activity activity) {
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }

    /**
     * Sign up; it ends with RESULT_OK once the new account is logged in.
     */
    public static void goSignUp(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignUpActivity.class), requestCode);
    }

    public static void goSetting(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public static void goSecurity(Activity activity) {
        activity.startActivity(new Intent(activity, SecurityActivity.class));
    }

    /**
     * The user's profile and identity verification (KYC).
     */
    public static void goUserDetail(Activity activity) {
        activity.startActivity(new Intent(activity, UserDetailActivity.class));
    }

    /**
     * The result of a KYC review: verifyStatus as VERIFY_STATUS, tips = the reason of a refusal.
     */
    public static void goAuthStatus(Activity activity, KycLevelBean levelBean, int verifyStatus, String tips) {
        Intent intent = new Intent(activity, AuthStatusActivity.class);
        intent.putExtra("levelBean", levelBean);
        intent.putExtra("verifyStatus", verifyStatus);
        intent.putExtra("verifyStatusTips", tips);
        activity.startActivity(intent);
    }

    /**
     * Identity verification from its start (the basic level).
     */
    public static void goIdentityAuth(Activity activity) {
        goKyc(activity, KycActivity.LEVEL_BASIC);
    }

    public static void goAuthLV1(Activity activity) {
        goKyc(activity, KycActivity.LEVEL_BASIC);
    }

    public static void goAuthLV2ComfirmInfo(Activity activity, KycLevelBean levelBean) {
        goKyc(activity, KycActivity.LEVEL_CONFIRM);
    }

    public static void goAuthLV3(Activity activity, KycLevelBean levelBean) {
        goKyc(activity, KycActivity.LEVEL_ADVANCED);
    }

    private static void goKyc(Activity activity, int level) {
        Intent intent = new Intent(activity, KycActivity.class);
        intent.putExtra(KycActivity.EXTRA_LEVEL, level);
        activity.startActivity(intent);
    }

    /**
     * Choice of the fiat currency that values are shown in.
     */
    public static void goRateSelect(Activity activity) {
        activity.startActivity(new Intent(activity, RateSelectActivity.class));
    }

    public static void goInvitationReward(Activity activity) {
        activity.startActivity(new Intent(activity, InvitationRewardActivity.class));
    }

    public static void goInvitePoster(Activity activity, InviteResponse shareInfo) {
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.putExtra(SharePosterActivity.EXTRA_SHARE_INFO, shareInfo);
        activity.startActivity(intent);
    }

    /**
     * The K-line screen of a pair (chart, order book, depth, latest trades, token introduction).
     */
    public static void goKline(Context context, CoinPairBean coinPair) {
        goKline(context, coinPair, false);
    }

    /**
     * The K-line screen of a pair, opened on its depth chart.
     */
    public static void goKlineSeeDepth(Context context, CoinPairBean coinPair) {
        goKline(context, coinPair, true);
    }

    private static void goKline(Context context, CoinPairBean coinPair, boolean seeDepth) {
        Intent intent = new Intent(context, KlineActivity.class);
        intent.putExtra(KlineActivity.EXTRA_COIN_PAIR, coinPair);
        intent.putExtra(KlineActivity.EXTRA_SEE_DEPTH, seeDepth);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * All spot orders of the broker account: open ones (cancel, cancel all) and history.
     */
    public static void goAllOrders(Activity activity) {
        goAllOrders(activity, AllOrdersActivity.FAMILY_BB);
    }

    /**
     * All option orders of the broker account.
     */
    public static void goAllOptionOrders(Activity activity) {
        goAllOrders(activity, AllOrdersActivity.FAMILY_OPTION);
    }

    /**
     * All orders of the combined exchange (exch_no 507).
     */
    public static void goAllCmbOrders(Activity activity) {
        goAllOrders(activity, AllOrdersActivity.FAMILY_CMB);
    }

    /**
     * All GS spot orders.
     */
    public static void goGSAllOrders(Activity activity) {
        goAllOrders(activity, AllOrdersActivity.FAMILY_GS);
    }

    private static void goAllOrders(Activity activity, String family) {
        Intent intent = new Intent(activity, AllOrdersActivity.class);
        intent.putExtra(AllOrdersActivity.EXTRA_FAMILY, family);
        activity.startActivity(intent);
    }

    /**
     * The detail of one order: its fields and its fills.
     */
    public static void goOrderDetail(Context context, OrderBean order) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(OrderDetailActivity.EXTRA_ORDER, order);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Borrow for the margin account.
     */
    public static void goMargin(Activity activity) {
        activity.startActivity(new Intent(activity, MarginActivity.class));
    }

    /**
     * Repay a loan; with a null record the user picks the loan there.
     */
    public static void goReturnCrncy(Context context, MarginRecordBean record) {
        Intent intent = new Intent(context, ReturnCrncyActivity.class);
        if (record != null) {
            intent.putExtra(ReturnCrncyActivity.EXTRA_RECORD, record);
        }
        context.startActivity(intent);
    }

    /**
     * Transfer between the trade account and the margin account.
     */
    public static void goMarginAssetTrans(Activity activity) {
        activity.startActivity(new Intent(activity, MarginAssetTransferActivity.class));
    }

    /**
     * Loan management: current loans, loan history, repayment history.
     */
    public static void goMarginManage(Activity activity) {
        activity.startActivity(new Intent(activity, MarginManageActivity.class));
    }

    /**
     * The interest rates of margin loans.
     */
    public static void goMarginInterest(Activity activity) {
        activity.startActivity(new Intent(activity, MarginInterestActivity.class));
    }

    /**
     * All margin orders: open and history.
     */
    public static void goAllMarginOrders(Activity activity) {
        activity.startActivity(new Intent(activity, AllMarginOrdersActivity.class));
    }

    /**
     * Transfer between the user's accounts (wallet, CMB, option, futures, DDO).
     */
    public static void goAssetTransfer(Activity activity) {
        activity.startActivity(new Intent(activity, AssetTransferActivity.class));
    }

    /**
     * Transfer in or out of the combined exchange (CMB pairs with the wallet on the same screen).
     */
    public static void goCmbAssetTransfer(Activity activity) {
        goAssetTransfer(activity);
    }

    /**
     * The finance (coin-plus) products.
     */
    public static void goFinanceList(Activity activity) {
        activity.startActivity(new Intent(activity, FinanceListActivity.class));
    }

    /**
     * Detail of a wallet token: balances, deposit, withdraw, records.
     */
    public static void goAssetDetail(Activity activity, AssetListResponse.BalanceBean asset) {
        activity.startActivity(new Intent(activity, GSAssetDetailActivity.class).putExtra("asset", asset));
    }

    /**
     * Detail of a DDO currency: calculating power, purchase, purchase records.
     */
    public static void goDdoAssetDetail(Activity activity, AssetListResponse.BalanceBean asset) {
        activity.startActivity(new Intent(activity, DdoAssetDetailActivity.class).putExtra("asset", asset));
    }

    /**
     * Deposit address of a token.
     */
    public static void goRechargeCoin(Activity activity, AssetListResponse.BalanceBean asset) {
        activity.startActivity(new Intent(activity, RechargeCoinActivity.class).putExtra("asset", asset));
    }

    public static void goWithDrawCoin(Activity activity, AssetListResponse.BalanceBean asset) {
        activity.startActivity(new Intent(activity, WithDrawCoinActivity.class).putExtra("asset", asset));
    }

    /**
     * What withdraw needs when the account's security settings are not complete.
     */
    public static void goCompleteWithDrawSecurityInfo(Activity activity) {
        activity.startActivity(new Intent(activity, CompleteSecurityInfoActivity.class));
    }

    /**
     * The saved withdraw addresses of a token.
     */
    public static void goCoinAddressList(Activity activity, String chainType, String tokenId, String tokenName, String iconUrl,
                                         String tokenFullName, int requestCode, boolean needAddressTag) {
        Intent intent = new Intent(activity, CoinAddressListActivity.class);
        intent.putExtra("tokenId", tokenId);
        intent.putExtra("tokenName", tokenName);
        activity.startActivity(intent);
    }

    /**
     * A DDO purchase record: its pay order, repay, cancel.
     */
    public static void goAssetPurchaseDetail(Activity activity, int type, RecordBeanResponse.RecordItem item) {
        activity.startActivity(new Intent(activity, AssetPurchaseDetailActivity.class).putExtra("type", type).putExtra("RecordItem", item));
    }

    /**
     * A deposit (type 0), withdraw (1) or other (2) record.
     */
    public static void goAssetWithdrawDetail(Activity activity, int type, RecordBeanResponse.RecordItem item) {
        activity.startActivity(new Intent(activity, AssetWithdrawDetailActivity.class).putExtra("type", type).putExtra("RecordItem", item));
    }

    /**
     * The futures account's history orders.
     */
    public static void goFuturesHistoryOrders(Activity activity) {
        activity.startActivity(new Intent(activity, FuturesOrdersActivity.class));
    }

    /**
     * DDO purchase of a base currency.
     */
    public static void goPurchase(Activity activity, String baseCrncyType) {
        activity.startActivity(new Intent(activity, PurchaseActivity.class).putExtra("baseCrncyType", baseCrncyType));
    }

    /**
     * Pair search of a market page; from: "from_bb", "from_cmb" or "from_gsbb".
     */
    public static void goSearch(Activity activity, String from) {
        activity.startActivity(new Intent(activity, SearchActivity.class).putExtra(SearchActivity.EXTRA_FROM, from));
    }

    /**
     * The token list; it ends with the picked token's name (TokenListActivity.EXTRA_TOKEN_NAME).
     */
    public static void goTokenList(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TokenListActivity.class), requestCode);
    }
}
