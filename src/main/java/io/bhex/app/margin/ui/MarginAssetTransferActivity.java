/*
 * Lets the user move a token between the trade account and the margin account and shows how much
 * can be moved. On resume, the activity asks the presenter for the list of depositable currencies
 * and for the source account's balances. The presenter's callbacks fill `bbAssetMap`,
 * `availWithdrawQty` and `selectTokenList`, and each callback ends in `updateUI` to refresh the
 * labels. `assetLeft` holds the direction and decides which balance limits the "all" button, the
 * available label and submit. A submit that needs a second factor goes through
 * `goTwoVerifyActivity`, a two-step screen and `onActivityResult`, which confirms the stored order
 * id.
 */
package io.bhex.app.margin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.presenter.MarginAssetTransferPresenter;
import io.bhex.app.margin.presenter.MarginAssetTransferPresenter.AssetTransferUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.margin.bean.MarginAccountAssetBean;
import io.bhex.sdk.margin.bean.MarginDepositCrncyBean;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.PayOrderInfo;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarginAssetTransferActivity extends BaseActivity<MarginAssetTransferPresenter, AssetTransferUI> implements AssetTransferUI {

    private TextView asset_transfer_from;
    private TextView asset_transfer_to;
    private TextView item_asset_coin_name;
    private TextView token_withdraw_amount_unit;
    private TextView asset_available;
    private EditText token_withdraw_amount_et;

    /**
     * Trade account free balance keyed by token id, rebuilt whole on each `updateWalletAssets`
     * call; it is the limit only while `assetLeft` is 0.
     */
    private HashMap<String, String> bbAssetMap = new HashMap<>();
    /**
     * Margin account available quantity keyed by base currency, rebuilt by `updateMarginAssets`.
     */
    private HashMap<String, String> marginAssetMap = new HashMap<>();

    private String currentToken;
    /**
     * Withdrawable margin quantity for `currentToken`; it is the limit when the margin account is
     * the source.
     */
    private String availWithdrawQty;
    /**
     * Token choices for the picker, replaced by whichever of `updateMarginDepositCrncy` or
     * `updateMarginAssets` answers last.
     */
    private List<String> selectTokenList = new ArrayList<>();
    /**
     * Account labels: index 0 is the trade account and index 1 the margin account, so the two
     * constants below serve both as indices and as direction values.
     */
    private String[] selectAssetList;

    static final int ASSET_TOKEN_FROM = 0;
    static final int ASSET_TOKEN_TARGET = 1;

    // 0: trade account is the source, 1: margin account is the source
    private int assetLeft;
    /**
     * Order id kept from `goTwoVerifyActivity` so that `onActivityResult` can confirm the same
     * order once verification returns.
     */
    private String payOrderId;
    /**
     * Request code that marks results coming back from the two-step verification screen.
     */
    private static final int REQUEST_CODE_OF_MARGIN_DEPOSIT = 7;


    @Override
    protected MarginAssetTransferPresenter createPresenter() {
        return new MarginAssetTransferPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_margin_asset_transfer;
    }
    @Override
    protected void initView() {
        super.initView();

        // Each new view starts with the trade account as the source, matching the labels set
        // below.
        assetLeft = 0;
        selectAssetList = new String[]{getString(R.string.string_trade_account), getString(R.string.string_margin_account)};


        item_asset_coin_name = (TextView) viewFinder.find(R.id.asset_coin_name_tv);
        token_withdraw_amount_unit = (TextView) viewFinder.find(R.id.token_withdraw_amount_unit);

        ShadowDrawable.setShadow(viewFinder.find(R.id.asset_transfer_ll));
        ShadowDrawable.setShadow(viewFinder.find(R.id.asset_transfer_amount_rela));

        viewFinder.find(R.id.select_token_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectToken();
            }
        });

        asset_transfer_from = (TextView) viewFinder.find(R.id.asset_transfer_from);
        asset_transfer_from.setText(selectAssetList[ASSET_TOKEN_FROM]);
        viewFinder.find(R.id.asset_transfer_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectTransferAccount(ASSET_TOKEN_FROM);
            }
        });

        asset_transfer_to = (TextView) viewFinder.find(R.id.asset_transfer_to);
        asset_transfer_to.setText(selectAssetList[ASSET_TOKEN_TARGET]);
        viewFinder.find(R.id.asset_transfer_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectTransferAccount(ASSET_TOKEN_TARGET);
            }
        });

        // The swap button flips the direction: 0 becomes 1 and 1 becomes 0, reloading the new
        // source's balances through `assetChange`.
        viewFinder.find(R.id.asset_transfer_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (assetLeft == ASSET_TOKEN_FROM) {
                    assetChange(ASSET_TOKEN_TARGET);
                } else if (assetLeft == ASSET_TOKEN_TARGET) {
                    assetChange(ASSET_TOKEN_FROM);
                }
            }
        });

        asset_available = (TextView) viewFinder.find(R.id.asset_available);
        token_withdraw_amount_et = (EditText) viewFinder.find(R.id.token_withdraw_amount_et);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the token list and the source balances each time the screen returns, for example
        // after the verification screen closes.
        getPresenter().queryMarginDepositCrncy();
        if (assetLeft == ASSET_TOKEN_FROM) {
            getPresenter().getAllBhopAsset();
        } else {
            getPresenter().getAllMarginAccountAsset();
            // Uses the current token, which may still be unset on the first resume until a
            // currency list arrives.
            getPresenter().getMarginWithdrawableAsset(currentToken);
        }
    }


    /**
     * Presenter hook that refetches the balances of whichever account is now the source, using the
     * same branching as `onResume`.
     */
    @Override
    public void updateAsset() {
        if (assetLeft == ASSET_TOKEN_FROM) {
            getPresenter().getAllBhopAsset();
        } else {
            getPresenter().getAllMarginAccountAsset();
            getPresenter().getMarginWithdrawableAsset(currentToken);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the back action is passed to the base class, balances for the current direction
        // are requested again.
        if (assetLeft == ASSET_TOKEN_FROM) {
            getPresenter().getAllBhopAsset();
        } else {
            getPresenter().getAllMarginAccountAsset();
            getPresenter().getMarginWithdrawableAsset(currentToken);
        }
    }

    /**
     * Both token labels and the available amount are redrawn together, so every data callback can
     * simply end here.
     */
    private void updateUI() {
        item_asset_coin_name.setText(currentToken);
        token_withdraw_amount_unit.setText(currentToken);
        updateAvailableAsset();
    }

    @Override
    protected void addEvent() {
        viewFinder.find(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransfer();
            }
        });
        viewFinder.find(R.id.asset_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the same limit as `updateAvailableAsset`; a missing or empty value becomes
                // "0" before formatting to 8 decimals, so the field never receives null.
                String amount = assetLeft == ASSET_TOKEN_FROM ? bbAssetMap.get(currentToken) : availWithdrawQty;
                amount = TextUtils.isEmpty(amount) ? "0" : amount;
                amount = NumberUtils.roundFormatDown(amount, 8);
                token_withdraw_amount_et.setText(amount);
            }
        });
    }



    /**
     * `left` says which side was tapped (0 from, 1 to) and `pos` which account was picked (0
     * trade, 1 margin). Picking the trade account as the source or the margin account as the
     * destination gives direction 0. Example: tapping "to" and picking trade (pos 0) gives
     * `assetChange(1)`, so margin becomes the source. A position of -1 is ignored.
     */
    private void showSelectTransferAccount(int left) {
        AlertView alertView = new AlertView(null, null,
                getString(R.string.string_cancel), null, selectAssetList,
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object p, int pos) {
                if (pos == -1) {
                    return;
                } else {
                    if (pos == 0) {
                        if (left == ASSET_TOKEN_FROM) {
                            assetChange(ASSET_TOKEN_FROM);
                        } else if (left == ASSET_TOKEN_TARGET) {
                            assetChange(ASSET_TOKEN_TARGET);
                        }
                    } else {
                        if (left == ASSET_TOKEN_FROM) {
                            assetChange(ASSET_TOKEN_TARGET);
                        } else if (left == ASSET_TOKEN_TARGET) {
                            assetChange(ASSET_TOKEN_FROM);
                        }
                    }
                }
            }
        });
        alertView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object o) {

            }
        });
        alertView.show();

    }

    /**
     * Sets the direction, writes the labels in that order, and loads only the source account's
     * balances. For direction 1 it also needs the margin withdrawable amount for `currentToken`.
     */
    private void assetChange(int assetTransLeft) {
        assetLeft = assetTransLeft;
        if (assetTransLeft == ASSET_TOKEN_FROM) {
            asset_transfer_from.setText(selectAssetList[ASSET_TOKEN_FROM]);
            asset_transfer_to.setText(selectAssetList[ASSET_TOKEN_TARGET]);
            getPresenter().getAllBhopAsset();
        } else {
            asset_transfer_from.setText(selectAssetList[ASSET_TOKEN_TARGET]);
            asset_transfer_to.setText(selectAssetList[ASSET_TOKEN_FROM]);
            getPresenter().getAllMarginAccountAsset();
            getPresenter().getMarginWithdrawableAsset(currentToken);
        }
    }

    private void showSelectToken() {
        // The array is a snapshot of the list at the moment the sheet opens.
        String[] data = new String[selectTokenList.size()];
        AlertView alertView = new AlertView(null, null,
                getString(R.string.string_cancel), null, selectTokenList.toArray(data),
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object p, int pos) {
                if (pos == -1) {
                    return;
                } else if (pos < selectTokenList.size()) {
                    currentToken = selectTokenList.get(pos);
                    // Only the margin withdrawable amount is refetched; the trade balances in
                    // `bbAssetMap` are already keyed by every token, and `updateUI` runs when the
                    // presenter answers.
                    getPresenter().getMarginWithdrawableAsset(currentToken);
                }
            }
        });
        alertView.show();
    }

    private void updateAvailableAsset() {
        // Example: with the trade account as the source and no entry for the token in
        // `bbAssetMap`, `get` returns null, so the label shows the available text, a space and "0"
        // followed by the token.
        String amount = assetLeft == ASSET_TOKEN_FROM ? bbAssetMap.get(currentToken) : availWithdrawQty;
        amount = TextUtils.isEmpty(amount) ? "0" : amount;
        amount = NumberUtils.roundFormatDown(amount, 8);
        asset_available.setText(getString(R.string.string_available) + " " + amount + currentToken);
    }

    /**
     * Runs three checks in order before handing the raw text to the presenter: the field must not
     * be empty, the amount must be at least 0.0000000001, and it must not exceed the source limit.
     */
    private void submitTransfer() {
        String amount = token_withdraw_amount_et.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showLong(this, getString(R.string.string_asset_transfer_input_amount));
            return;
        }
        // Subtracts a tiny positive value, so "0" yields -0.0000000001 and is rejected, while any
        // amount of 0.0000000001 or more passes.
        if (io.bhex.baselib.utils.NumberUtils.sub(amount, "0.0000000001") < 0) {
            ToastUtils.showLong(this, getString(R.string.string_transfer_qty_not_be_less_tips) + "0" + currentToken);
            return;
        }
        String limitAmount = assetLeft == ASSET_TOKEN_FROM ? bbAssetMap.get(currentToken) : availWithdrawQty;
        limitAmount = TextUtils.isEmpty(limitAmount) ? "0" : limitAmount;
        // The limit is rounded to 8 decimals exactly as it is shown on screen. Example: limit
        // "5.5" and input "6" give a difference of 0.5 > 0, and the toast quotes "5.5" with the
        // token.
        limitAmount = NumberUtils.roundFormatDown(limitAmount, 8);
        if (NumberUtils.sub(amount, limitAmount) > 0) {
            ToastUtils.showLong(this, getString(R.string.string_transfer_qty_not_be_greater_tips) + limitAmount + currentToken);
            return;
        }
        getPresenter().submitTransfer(assetLeft, currentToken, amount);
    }

    @Override
    public void goTwoVerifyActivity(String orderId) {
        payOrderId = orderId;
        // Looks up the order first; a response that is not a success does nothing further here.
        PayApi.queryPayOrder(orderId, new SimpleResponseListener<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo response) {
                if (CodeUtils.isSuccess(response)) {
                    PayOrderInfo.OrderInfoBean data = response.getOrderInfo();
                    UserInfoBean userInfoBean = response.getUserInfo();
                    // A live order opens the verification screen with the order id, auth type and
                    // user info. A missing or "EXPIRED" order is passed to the presenter instead,
                    // so the screen does not ask for verification on a dead order.
                    if (data != null && !"EXPIRED".equals(data.getStatus())) {
                        String authType = response.getAuthType();
                        IntentUtils.goTwoVerify(MarginAssetTransferActivity.this, REQUEST_CODE_OF_MARGIN_DEPOSIT, "from_trans_asset", orderId, authType, userInfoBean);
                    } else {
                        getPresenter().notifyUpdateTransOrderStatus(orderId);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result from the verification screen that carries data. A
        // missing "twoVerify" extra asks the user to retry instead of confirming.
        if (requestCode == REQUEST_CODE_OF_MARGIN_DEPOSIT && resultCode == RESULT_OK && data != null) {
            TwoVerifyBean result = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            if (result != null) {
                getPresenter().confirmTransfer(payOrderId, result);
            } else {
                ToastUtils.showShort(this, getString(R.string.string_wait_retry));
            }
        }
    }


    @Override
    public void updateMarginDepositCrncy(List<MarginDepositCrncyBean> selectTokenList) {
        this.selectTokenList.clear();
        for (MarginDepositCrncyBean item : selectTokenList) {
            this.selectTokenList.add(item.getDeposi_crncy());
        }
        if (this.selectTokenList.size() > 0 && !this.selectTokenList.contains(currentToken)) {
            currentToken = this.selectTokenList.get(0);
        }
        updateUI();
    }

    @Override
    public void updateMarginWithdrawableAssets(String withdrawAble) {
        this.availWithdrawQty = withdrawAble;
        updateUI();
    }


    @Override
    public void updateMarginAssets(List<MarginAccountAssetBean> marginAssetBeans) {
        this.marginAssetMap.clear();
        this.selectTokenList.clear();

        for (MarginAccountAssetBean arrayBean : marginAssetBeans) {
            marginAssetMap.put(arrayBean.getBase_crncy_type(), arrayBean.getAvail_qty());
            selectTokenList.add(arrayBean.getBase_crncy_type());
        }

        if (selectTokenList.size() > 0 && !selectTokenList.contains(currentToken)) {
            currentToken = selectTokenList.get(0);
        }
        updateUI();
    }

    @Override
    public void updateWalletAssets(List<AssetDataResponse.ArrayBean> datas) {
        bbAssetMap.clear();
        if (datas != null) {
            for (AssetDataResponse.ArrayBean arrayBean : datas) {
                bbAssetMap.put(arrayBean.getTokenId(), arrayBean.getFree());
            }
        }
        updateUI();
    }

    @Override
    protected AssetTransferUI getUI() {
        return this;
    }
}
