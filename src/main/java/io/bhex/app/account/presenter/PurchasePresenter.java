/*
 * Drives a purchase screen. refresh starts five independent requests for one currency: the
 * purchase limit, the customer's power, the platform's power, the monthly-rate info and the
 * quote-currency balance. Each result is filtered by base currency and pushed to a PurchaseUI
 * callback. submitTransfer checks the inputs locally, creates an order and hands its id to the UI
 * for second verification; confirmTransfer then pays that order and, on success, calls
 * notifyUpdateTransOrderStatus. A ticker subscription streams the latest price for the UI's symbol
 * until unSubSymbolTicker is called.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.DdoDataManager;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.PayOrderResultResp;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.GSAssetApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;
import io.bhex.sdk.trade.gsbean.CoCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.CustCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.DdoPurchaseResponse;
import io.bhex.sdk.trade.gsbean.GSDdoCrncyTunListResponse;
import io.bhex.sdk.trade.gsbean.PurchaseLimitListResponse;

import java.util.List;

public class PurchasePresenter extends BasePresenter<PurchasePresenter.PurchaseUI> {

    /**
     * Starts all requests at once without waiting on any of them, so their callbacks can reach the
     * UI in any order. getAsset ignores the argument and takes its token from
     * getUI().getQuoteCrncy() instead.
     */
    public void refresh(String currency){
        getCustPurchaseLimit(currency);
        getCustCalcPower(currency);
        getCoCalcPower(currency);
        getDdoCrncyInfo(currency, true);
        getAsset();
    }
    /**
     * 账户申购额度
     */
    public void getCustPurchaseLimit(final String crncy_type) {
        // When the user is not logged in, the method returns without requesting anything and the
        // UI keeps its current values.
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        GSAssetApi.getCustPurchaseLimit(crncy_type, new SimpleResponseListener<PurchaseLimitListResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The dialog shown here is dismissed in both onSuccess and onError, so either
                // outcome closes it.
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onSuccess(PurchaseLimitListResponse response) {
                super.onSuccess(response);
                getUI().dismissProgressDialog();
                // Only a response that GSCodeUtils accepts is read; any other response leaves the
                // limit view unchanged.
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<PurchaseLimitListResponse.DataBean> arrayBeans = response.getArray();
                    if (arrayBeans != null && arrayBeans.size() > 0) {
                        for (PurchaseLimitListResponse.DataBean dataBean : arrayBeans) {
                            // Matching is exact and case-sensitive equality on the base currency.
                            // Each matching entry triggers its own callback, so two entries for
                            // the same currency produce two updates in list order.
                            if(dataBean.getBase_crncy_type().equals(crncy_type)) {
                                getUI().updateCustPurchaseLimit(dataBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getUI().dismissProgressDialog();
            }
        });
    }


    /**
     * 客户算力信息
     * @param crncy_type 要筛选的币种
     */
    public void getCustCalcPower(final String crncy_type) {
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // Works like the purchase-limit request, but forwards the customer's power entries for the
        // given currency.
        GSAssetApi.getCustCalcPower(crncy_type, new SimpleResponseListener<CustCalcPowerListResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }


            @Override
            public void onSuccess(CustCalcPowerListResponse response) {
                super.onSuccess(response);
                getUI().dismissProgressDialog();
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<CustCalcPowerListResponse.DataBean> arrayBeans = response.getArray();
                    if (arrayBeans != null && arrayBeans.size() > 0) {
                        for (CustCalcPowerListResponse.DataBean dataBean : arrayBeans) {
                            if(dataBean.getBase_crncy_type().equals(crncy_type)) {
                                getUI().updateCustCalcPower(dataBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getUI().dismissProgressDialog();
            }
        });
    }

    /**
     * 平台算力信息
     * @param crncy_type 要筛选的币种
     */
    public void getCoCalcPower(final String crncy_type) {
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // Works like the customer-power request, but reads the platform's power entries.
        GSAssetApi.getCoCalcPower(crncy_type, new SimpleResponseListener<CoCalcPowerListResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onSuccess(CoCalcPowerListResponse response) {
                super.onSuccess(response);
                getUI().dismissProgressDialog();
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<CoCalcPowerListResponse.DataBean> arrayBeans = response.getArray();
                    if (arrayBeans != null && arrayBeans.size() > 0) {
                        for (CoCalcPowerListResponse.DataBean dataBean : arrayBeans) {
                            if(dataBean.getBase_crncy_type().equals(crncy_type)) {
                                getUI().updateCoCalcPower(dataBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getUI().dismissProgressDialog();
            }
        });
    }



    /**
     * 客户月化率信息列表 -> 单个币种
     */
    public void getDdoCrncyInfo(final String tokenID, boolean forceRefresh) {
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // The list covers all currencies and is filtered below by tokenID. forceRefresh is passed
        // straight to DdoDataManager, and refresh passes true.
        DdoDataManager.getInstance().requestDdoCrncy(forceRefresh, new SimpleResponseListener<GSDdoCrncyTunListResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onSuccess(GSDdoCrncyTunListResponse response) {
                super.onSuccess(response);
                getUI().dismissProgressDialog();
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<GSDdoCrncyTunListResponse.DataBean> arrayBeans = response.getArray();
                    if (arrayBeans != null && arrayBeans.size() > 0) {
                        for (GSDdoCrncyTunListResponse.DataBean dataBean : arrayBeans) {
                            // Null entries are skipped before the base currency is read from them.
                            if(dataBean == null) continue;
                            if(dataBean.getBase_crncy_type().equals(tokenID)) {
                                getUI().updateCrncyInfo(dataBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getUI().dismissProgressDialog();
            }
        });
    }



    /**
     * 客户月化率信息列表
     */
    public void getDdoCrncyInfos(boolean forceRefresh) {
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        DdoDataManager.getInstance().requestDdoCrncy(forceRefresh, new SimpleResponseListener<GSDdoCrncyTunListResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onSuccess(GSDdoCrncyTunListResponse response) {
                super.onSuccess(response);
                getUI().dismissProgressDialog();
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<GSDdoCrncyTunListResponse.DataBean> arrayBeans = response.getArray();
                    // The whole list goes to the UI unfiltered, and it may be null when the
                    // response carries no array.
                    getUI().updateCrncyInfos(arrayBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getUI().dismissProgressDialog();
            }
        });
    }


    /**
     * 获取某个token余额变化
     */
    public void subscribeTokenAsset(final String token) {
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // Subscribes to pushed balance changes for one token. Updates can arrive after the screen
        // is gone, which is why the callback checks that the UI is still alive before using it.
        TradeApi.SubTokenBalanceChange(token, new SimpleResponseListener<AssetListResponse.BalanceBean>() {

            @Override
            public void onSuccess(AssetListResponse.BalanceBean balanceBean) {
                super.onSuccess(balanceBean);
                if (getUI() == null || !getUI().isAlive()) return;
                if (balanceBean != null) {
                    if (balanceBean != null) {
                        // Only the free (available) part of the balance is shown.
                        getUI().updateAssetByToken(token, balanceBean.getFree());
                    } else {
                        getUI().updateAssetByToken(token, "0");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }


    // 查询界面计价币种的可用余额
    public void getAsset(){
        // The token is read from the UI before the login check, so this needs an attached UI; an
        // empty quote currency ends the call with no request.
        final String tokenId = getUI().getQuoteCrncy();
        if(TextUtils.isEmpty(tokenId)) return;
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        AssetApi.RequestTokenIdAsset(tokenId, new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response,true)) {
                    List<AssetDataResponse.ArrayBean> arrayBeans = response.getArray();
                    if(arrayBeans != null && arrayBeans.size() > 0){
                        // The request is made for a single token id, so only the first entry is
                        // used.
                        AssetDataResponse.ArrayBean arrayBean = arrayBeans.get(0);
                        if(arrayBean != null){
                            getUI().updateAssetByToken(tokenId, arrayBean.getFree());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void subSymbolTicker(){
        // Both the exchange id and the symbols come from the UI at the moment of subscribing;
        // later changes to them do not update this subscription.
        QuoteApi.SubTicker(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean data) {
                if (getUI() == null || !getUI().isAlive()) return;
                if (data != null) {
                    List<TickerBean> tickerBeanList = data.getData();
                    if (tickerBeanList != null) {
                        for (TickerBean tickerBean : tickerBeanList) {
                            String symbol = tickerBean.getS();
                            // Only a ticker whose symbol equals getSymbols() exactly updates the
                            // price; any other ticker in the batch is ignored.
                            if (!TextUtils.isEmpty(symbol) && symbol.equals(getUI().getSymbols())) {
                                getUI().showLatestPrice(tickerBean);
                            }
                        }
                    }
                }
            }

            // Ticker errors are ignored, so the last price shown stays on screen.
            @Override
            public void onError(String s) {
            }
        });
    }

    public void unSubSymbolTicker(){
        // Takes no arguments, so it cancels ticker subscriptions without naming a symbol.
        QuoteApi.UnSubTickers();
    }

    /**
     * 下单
     */
    public void submitTransfer(final String currency,final  String ddo_amt,final String purchase_amt_limit,
                               final String availBalance, String price, final String crncy_type) {
        // A currency equal to the placeholder text, compared without regard to case, counts as no
        // currency selected.
        if (TextUtils.isEmpty(currency) || currency.equalsIgnoreCase(getString(R.string.string_placeholder))) {
            ToastUtils.showShort(getString(R.string.string_select_purchase_token));
            return;
        }

        if (TextUtils.isEmpty(ddo_amt)) {
            ToastUtils.showShort(getString(R.string.string_asset_purchase_input_amount));
            return;
        }

        // Rejects amounts below 0.0000000001. For example, "0" gives 0 - 0.0000000001 < 0 and is
        // rejected, and the toast appends "0" plus the currency. This check uses the baselib
        // NumberUtils, while the checks after it use io.bhex.app.utils.NumberUtils.
        if(NumberUtils.sub(ddo_amt, "0.0000000001") < 0){
            ToastUtils.showLong(getActivity(), getString(R.string.string_purchase_qty_not_be_less_tips)+"0"+currency);
            return;
        }

        // An empty limit is rejected with the same message as an amount that exceeds the limit.
        if(TextUtils.isEmpty(purchase_amt_limit)){
            ToastUtils.showLong(getActivity(), getString(R.string.string_greater_than_purchase_limit));
            return;
        }


        // Only an amount strictly above the limit is rejected. For example, an amount of 5 with a
        // limit of 5 gives 0 and passes.
        if(io.bhex.app.utils.NumberUtils.sub(ddo_amt, purchase_amt_limit) > 0){
            ToastUtils.showLong(getActivity(), getString(R.string.string_greater_than_purchase_limit));
            return;
        }

        // The balance is compared with the literal "0", so a value such as "0.00" passes here and
        // is then checked against the cost below.
        if (TextUtils.isEmpty(availBalance) || availBalance.equals("0")) {
            ToastUtils.showShort(getString(R.string.string_greater_than_asset1));
            return;
        }

        // The cost is price times amount. For example, price 2 and amount 3 give a cost of 6;
        // against a balance of 5, 6 - 5 > 0, so the order is refused and the toast shows the
        // balance, crncy_type and the cost.
        String totalSales = String.valueOf(io.bhex.app.utils.NumberUtils.mul(price, ddo_amt));
        if(io.bhex.app.utils.NumberUtils.sub(totalSales, availBalance) > 0){
            ToastUtils.showLong(getActivity(), getResources().getString(R.string.string_greater_than_asset, availBalance, crncy_type, totalSales));
            return;
        }


        // The login check runs after validation, so a logged-out user still sees the validation
        // toasts.
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // Only the currency and the amount are sent to the server; price, limit and balance serve
        // only the local checks above.
        GSAssetApi.createPurchaseOrder(currency, ddo_amt, new SimpleResponseListener<DdoPurchaseResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            // Unlike the query methods, this one dismisses the dialog in onFinish.
            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(DdoPurchaseResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    // The screen moves to verification only when the server returns a non-empty
                    // order id.
                    if(response != null && !TextUtils.isEmpty(response.getOrder_id())){
                        String orderId = response.getOrder_id();
                        getUI().goTwoVerifyActivity(orderId);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network failures are shown to the user as the exception's own message.
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    /**
     * 二次确认转账
     */
    public void confirmTransfer(final String orderId, TwoVerifyBean verifyBean) {

        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // Sends the order id from submitTransfer together with the order id and verification code
        // held in verifyBean.
        PayApi.paymentOrderPay(orderId, verifyBean.getOrder_id(), verifyBean.getVerify_code(),
                new SimpleResponseListener<PayOrderResultResp>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(PayOrderResultResp resp) {
                        super.onSuccess(resp);
                        if (CodeUtils.isSuccess(resp,true)) {
                            // Runs only after CodeUtils accepts the payment. It passes the user id
                            // and this order id, which notifyUpdateTransOrderStatus receives as
                            // user_assets_id.
                            notifyUpdateTransOrderStatus(UserInfo.getUserId(), orderId);
                            ToastUtils.showShort(getActivity(), getString(R.string.string_finance_purchase_success));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 通知划转成功
     */
    public void notifyUpdateTransOrderStatus(final String clUserId, final String user_assets_id) {
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // The third argument is sent empty, and the result is only written to the debug log.
        PayApi.notifyUpdateTransOrderStatus(clUserId, user_assets_id, "", new SimpleResponseListener<GSResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(GSResponse resp) {
                super.onSuccess(resp);
                DebugLog.e("通知划转成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Callbacks the presenter drives. getQuoteCrncy feeds getAsset, and getExchangeId and
     * getSymbols feed subSymbolTicker.
     */
    public interface PurchaseUI extends AppUI {
        void updateAssetByToken(String tokenId, String free);
        void updateCrncyInfos(List<GSDdoCrncyTunListResponse.DataBean> crncyInfos);
        void updateCrncyInfo(GSDdoCrncyTunListResponse.DataBean dataBean);
        void updateCoCalcPower(CoCalcPowerListResponse.DataBean dataBean);
        void updateCustCalcPower(CustCalcPowerListResponse.DataBean dataBean);
        void updateCustPurchaseLimit(PurchaseLimitListResponse.DataBean dataBean);
        void showLatestPrice(TickerBean tickerBean);
        void goTwoVerifyActivity(String order_id);
        String getQuoteCrncy();

        String getExchangeId();
        String getSymbols();

    }
}
