/*
 * Runs the asset-transfer screen. The user picks a source account and a target account from the
 * enabled wallet, DDO, CMB, futures and option accounts, then a token both sides support and an
 * amount, and the screen passes them to AssetTransferPresenter. initView builds the enabled
 * account types and per-account token lists from BasicFunctionsConfig and the symbol data
 * managers, then picks a default pair. Each later change to either side goes through
 * updateSelectTokenList, which recomputes the allowed tokens and calls setSelectToken;
 * setSelectToken then fires balance requests through updateAsset. Each balance response lands in
 * setAllAvailableAsset, which caches it in assetMap under "type:token" and refreshes the available
 * label only when it matches the current source and token. goTwoVerifyActivity opens a
 * verification screen, and its result comes back in onActivityResult, which hands it to the
 * presenter's confirmTransfer.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AssetTransferPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.asset.bean.AssetType;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.DdoDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.PayOrderInfo;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.GSAssetApi;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;
import io.bhex.sdk.trade.futures.FuturesApi;
import io.bhex.sdk.trade.gsbean.DdoAccountAssetResponse;
import io.bhex.sdk.trade.gsbean.GSDdoCrncyTunListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//资产划转
public class AssetTransferActivity extends BaseActivity<AssetTransferPresenter
        , AssetTransferPresenter.AssetTransferUI> implements AssetTransferPresenter.AssetTransferUI {
    /**
     * Request code that goTwoVerifyActivity passes to IntentUtils.goTwoVerify, so onActivityResult
     * can tell the verification result apart from other results.
     */
    private static final int REQUEST_CODE_OF_TRANS_ASSET = 0x06;

    private TextView asset_transfer_from, asset_transfer_to
            , selectTokenname
            , transferAmountTokenUnit, asset_available;
    private EditText transAmountEditText;
    /**
     * Tokens that can be moved between the current source and target; rebuilt by
     * updateSelectTokenList. As a HashSet its order is hash order, so "first token" and sheet
     * positions follow that order, not the order of the source list.
     */
    private Set<String> selectTokenList = new HashSet<>();
    /**
     * Selected token; the empty string means no token is selected, and the labels then show the
     * placeholder.
     */
    private String currentToken = "";

    /**
     * Latest available amount per account and token, keyed "assetType:token", as written by
     * setAllAvailableAsset. The submit and "all" buttons read it back with the same key format.
     */
    private HashMap<String, String> assetMap = new HashMap<>();

    /**
     * Last free amount written by the wallet balance callbacks; the displayed and submitted
     * amounts are taken from assetMap instead.
     */
    private String bbAsset;
    private String optionAsset;
    private String futuresAsset;
    private String ddoAsset;
    private String cmbAsset;

    /**
     * Account the funds leave from; may be null when a CMB pairing finds no wallet account, and
     * updateSelectTokenList then yields no tokens.
     */
    private AssetType sourceAssetType;
    private AssetType targetAssetType;

    /**
     * Enabled accounts keyed by their AssetType type code, filled once by initAssetType; only
     * accounts whose config flag is false are put here.
     */
    HashMap<Integer, AssetType> assetTypeMap = new HashMap<>();
    /**
     * Per-account balances, type code to (token to available amount), filled only for CMB by
     * updateAssets and for wallet by updateBhopAssets. updateSelectTokenList uses them to drop
     * tokens with no balance on wallet–CMB transfers.
     */
    private HashMap<Integer, Map<String, String>> accountAssets = new HashMap<>();
    /**
     * Parallel lists rebuilt together by loadAssetTypeList, so the name at an index belongs to the
     * AssetType at the same index; showSelectAsset relies on this alignment.
     */
    List<AssetType> assetTypeList = new ArrayList<>();
    List<String> assetNameList = new ArrayList<>();
    /**
     * Tokens each account type accepts, keyed by type code; initAssetCoinList puts all five types,
     * so lookups for an enabled account never return null.
     */
    Map<Integer, List<String>> tokenNameListMap = new HashMap<>();
    List<String> bbTokenList = new ArrayList<>();
    List<String> ddoTokenList = new ArrayList<>();
    List<String> cmbTokenList = new ArrayList<>();
    List<String> optionCoinTokenList = new ArrayList<>();
    List<String> futuresCoinTokenList = new ArrayList<>();

    @Override
    protected AssetTransferPresenter createPresenter() {
        return new AssetTransferPresenter();
    }

    @Override
    protected void onResume() {
        // Balances are requested again each time the screen resumes, so the wallet and CMB filters
        // and the DDO token list reflect changes made on other screens. Each request runs only
        // when its config flag is false, the same negation used in initAssetType.
        super.onResume();

        BasicFunctionsConfig basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();
        if (!basicFunctionsConfig.isExchange())
            getPresenter().getAllBhopAsset();
        if (!basicFunctionsConfig.isCmb())
            getPresenter().getAllCmbAsset();
        if (!basicFunctionsConfig.isDdo())
            getPresenter().getDdoCrncy();

    }

    @Override
    protected void initView() {
        super.initView();
        // initData must run first so assetTypeList is filled before the default pair is chosen
        // below.
        initData();

        // The views must be found before setSelectAssetType runs, because it sets their text
        // through setSelectToken and clearOldData.
        asset_transfer_from = viewFinder.find(R.id.asset_transfer_from);
        asset_transfer_to = viewFinder.find(R.id.asset_transfer_to);
        selectTokenname = viewFinder.find(R.id.item_asset_coin_name);
        transferAmountTokenUnit = viewFinder.find(R.id.token_withdraw_amount_unit);

        ShadowDrawable.setShadow(viewFinder.find(R.id.asset_transfer_rela));
        ShadowDrawable.setShadow(viewFinder.find(R.id.asset_transfer_amount_rela));

        asset_available = viewFinder.find(R.id.asset_available);
        transAmountEditText = viewFinder.find(R.id.token_withdraw_amount_et);
        // assetTypeList follows HashMap iteration order, so the default source is whichever
        // enabled account that order yields first, not the first one added in initAssetType. The
        // target is the next account with a different type; with a single enabled account, no
        // target is set and the token list stays empty.
        if (assetTypeList.size() > 0) {
            AssetType assetType = assetTypeList.get(0);//第一个账户作为转出账户
            setSelectAssetType(true, assetType);
            for (AssetType to : assetTypeList) {
                if (to.getAssetType() != assetType.getAssetType()) {
                    setSelectAssetType(false, to);
                    break;
                }
            }
        }

    }

    @Override
    public void callBackPressed() {
        onBackPressed();
    }

    /**
     * Sets one side of the transfer and recomputes the tokens. CMB can only be paired with the
     * wallet account: picking CMB on either side forces the wallet onto the other side. If no
     * wallet account is enabled, the source is cleared, so updateSelectTokenList returns early
     * with an empty set.
     */
    private void setSelectAssetType(boolean isFrom, AssetType assetType) {
        if (isFrom) {
            sourceAssetType = assetType;
            asset_transfer_from.setText(assetType.getAssetName());
            // Example: with wallet enabled, choosing CMB as source makes wallet the target
            // whatever was selected before.
            if (assetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_CMB.getType()) {
                AssetType toAssetType = assetTypeMap.get(AssetType.ASSET_TYPE.ASSET_WALLET.getType());
                if (toAssetType != null) {
                    targetAssetType = toAssetType;
                    asset_transfer_to.setText(targetAssetType.getAssetName());
                } else {
                    sourceAssetType = null;
                    asset_transfer_from.setText("");
                }
            }
            DebugLog.e("TRANSFER", "设置：转出账户" + assetType.getAssetType() + "  " + assetType.getAssetName());
            updateSelectTokenList();
        } else {
            targetAssetType = assetType;
            asset_transfer_to.setText(assetType.getAssetName());
            // Here the forced side is the source. When wallet is missing it is the source, not the
            // target, that is cleared, which still leaves the pair incomplete.
            if (assetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_CMB.getType()) {
                AssetType fromAssetType = assetTypeMap.get(AssetType.ASSET_TYPE.ASSET_WALLET.getType());
                if (fromAssetType != null) {
                    sourceAssetType = fromAssetType;
                    asset_transfer_from.setText(sourceAssetType.getAssetName());
                } else {
                    sourceAssetType = null;
                    asset_transfer_from.setText("");
                }
            }
            DebugLog.e("TRANSFER", "设置：接收账户" + assetType.getAssetType() + "  " + assetType.getAssetName());
            updateSelectTokenList();
        }
    }

    /**
     * Rebuilds the transferable tokens as the intersection of the source account's token list with
     * the target's accepted list (tokenList). It then filters by balance for wallet–CMB transfers
     * and reselects a token. The set is cleared before the null check, so an incomplete pair
     * leaves no choices but keeps the old currentToken and labels.
     */
    private void updateSelectTokenList() {
        selectTokenList.clear();
        if (targetAssetType == null || sourceAssetType == null) {
            return;
        }
        List<String> tokenList = tokenNameListMap.get(targetAssetType.getAssetType());
        Map<String, String> accoutAsset = accountAssets.get(sourceAssetType.getAssetType());

        // Example: wallet tokens [BTC, ETH, USDT] with target list [BTC, USDT] give {BTC, USDT}.
        if (sourceAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_WALLET.getType()) {
            if (bbTokenList != null) {
                for (String token : bbTokenList) {
                    if (tokenList.contains(token)) {
                        selectTokenList.add(token);
                    }
                }
            }

            // Only for wallet to CMB, and only once wallet balances have been loaded into
            // accountAssets: tokens with no entry or an amount of exactly the string "0" are
            // removed. With {BTC:"0.5", USDT:"0"}, only BTC is kept. A value such as "0.00" is not
            // equal to "0" and stays.
            if (targetAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_CMB.getType() && accoutAsset != null) {
                Iterator<String> iterator = selectTokenList.iterator();
                while (iterator.hasNext()) {
                    String token = iterator.next();
                    if (accoutAsset.get(token) == null || "0".equals(accoutAsset.get(token))) {
                        iterator.remove();
                    }
                }
            }
            DebugLog.e("TRANSFER", "source账户有资产的币对：" + selectTokenList.size());
        } else if (sourceAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_OPTION.getType()) {
            if (optionCoinTokenList != null) {
                for (String token : optionCoinTokenList) {
                    if (tokenList.contains(token)) {
                        selectTokenList.add(token);
                    }
                }

            }
        } else if (sourceAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_FUTURES.getType()) {
            if (futuresCoinTokenList != null) {
                for (String token : futuresCoinTokenList) {
                    if (tokenList.contains(token)) {
                        selectTokenList.add(token);
                    }
                }
            }
        } else if (sourceAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_CMB.getType()) {
            if (cmbTokenList != null) {
                for (String token : cmbTokenList) {
                    if (tokenList.contains(token)) {
                        selectTokenList.add(token);
                    }
                }
            }
            // Same balance filter for CMB to wallet, using the CMB balances from updateAssets;
            // before those arrive accoutAsset is null and nothing is removed.
            if (targetAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_WALLET.getType() && accoutAsset != null) {
                Iterator<String> iterator = selectTokenList.iterator();
                while (iterator.hasNext()) {
                    String token = iterator.next();
                    if ("0".equals(accoutAsset.get(token)) || accoutAsset.get(token) == null) {
                        iterator.remove();
                    }
                }
            }

            DebugLog.e("TRANSFER", "source账户有资产的币对：" + selectTokenList.size());
        } else if (sourceAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_DDO.getType()) {
            if (ddoTokenList != null) {
                for (String token : ddoTokenList) {
                    if (tokenList.contains(token)) {
                        selectTokenList.add(token);
                    }
                }

            }

        }

        // The current token is kept when it is still transferable, so changing accounts does not
        // reset the user's choice. Otherwise the first element in hash order is taken, and an
        // empty set selects "" so the labels show the placeholder.
        if (selectTokenList.size() > 0) {
            if (!TextUtils.isEmpty(currentToken) && selectTokenList.contains(currentToken)) {
                setSelectToken(sourceAssetType, currentToken);
            } else {
                String token = (String) selectTokenList.toArray()[0];
                setSelectToken(sourceAssetType, token);
            }

        } else {
            setSelectToken(sourceAssetType, "");
        }

    }

    /**
     * currentToken must be assigned before clearOldData, which appends it to the available label.
     * Each selection clears the amount field and starts fresh balance requests for the source
     * account.
     */
    private void setSelectToken(AssetType type, String token) {
        currentToken = token;
        selectTokenname.setText(TextUtils.isEmpty(currentToken) ? getString(R.string.string_placeholder) : currentToken);
        transferAmountTokenUnit.setText(TextUtils.isEmpty(currentToken) ? getString(R.string.string_placeholder) : currentToken);
        clearOldData();
        updateAsset(type, token);
    }

    /**
     * Picks the balance requests for the source account type. Wallet, option and futures send both
     * a one-off asset query and a balance-change listener, and both report through
     * setAllAvailableAsset, so whichever answers last sets the cached value. CMB and DDO use a
     * single query.
     */
    private void updateAsset(AssetType type, String token) {
        if (type.getAssetType() == AssetType.ASSET_TYPE.ASSET_WALLET.getType()) {
            getAsset(token);
            getAssetList(token);
        } else if (type.getAssetType() == AssetType.ASSET_TYPE.ASSET_OPTION.getType()) {
            getOptionAsset(token);
            getOptionAssetList(token);
        } else if (type.getAssetType() == AssetType.ASSET_TYPE.ASSET_FUTURES.getType()) {
            getFutureAsset(token);
            getFutureAssetList(token);
        } else if (type.getAssetType() == AssetType.ASSET_TYPE.ASSET_CMB.getType()) {
            getCmbAsset(token);
        } else if (type.getAssetType() == AssetType.ASSET_TYPE.ASSET_DDO.getType()) {
            getDdoAsset(token);
        }
    }

    /**
     * Shows the placeholder instead of a number until a matching balance response arrives in
     * setAllAvailableAsset.
     */
    private void clearOldData() {
        transAmountEditText.setText("");
        asset_available.setText(getString(R.string.string_available) + " " +
                getString(R.string.string_placeholder) + currentToken);
    }

    private void initData() {
        initAssetType();
        initAssetCoinList();
    }


    /**
     * Adds one AssetType per enabled account, each guarded by its negated config flag. CMB also
     * needs the exchange flag false, the same condition as the wallet account it must be paired
     * with.
     */
    private void initAssetType() {
        BasicFunctionsConfig basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();

        if (!basicFunctionsConfig.isExchange()) {
            AssetType account = new AssetType();
            account.setAssetType(AssetType.ASSET_TYPE.ASSET_WALLET.getType());
            account.setAssetName(getString(R.string.string_asset_bb));
            account.setRequestParam(AssetType.ASSET_TYPE.ASSET_WALLET.getRequestParam());
            assetTypeMap.put(account.getAssetType(), account);
        }

        if (!basicFunctionsConfig.isDdo()) {
            AssetType account = new AssetType();
            account.setAssetType(AssetType.ASSET_TYPE.ASSET_DDO.getType());
            account.setAssetName(getString(R.string.string_asset_ddo));
            account.setRequestParam(AssetType.ASSET_TYPE.ASSET_DDO.getRequestParam());
            assetTypeMap.put(account.getAssetType(), account);
        }

        if (!basicFunctionsConfig.isCmb() && !basicFunctionsConfig.isExchange()) {
            AssetType account = new AssetType();
            account.setAssetType(AssetType.ASSET_TYPE.ASSET_CMB.getType());
            account.setAssetName(getString(R.string.string_account_cmb));
            account.setRequestParam(AssetType.ASSET_TYPE.ASSET_CMB.getRequestParam());
            assetTypeMap.put(account.getAssetType(), account);
        }

        if (!basicFunctionsConfig.isFuture()) {
            AssetType account = new AssetType();
            account.setAssetType(AssetType.ASSET_TYPE.ASSET_FUTURES.getType());
            account.setAssetName(getString(R.string.string_asset_futures));
            account.setRequestParam(AssetType.ASSET_TYPE.ASSET_FUTURES.getRequestParam());
            assetTypeMap.put(account.getAssetType(), account);
        }

        if (!basicFunctionsConfig.isOption()) {
            AssetType account = new AssetType();
            account.setAssetType(AssetType.ASSET_TYPE.ASSET_OPTION.getType());
            account.setAssetName(getString(R.string.string_asset_option));
            account.setRequestParam(AssetType.ASSET_TYPE.ASSET_OPTION.getRequestParam());
            assetTypeMap.put(account.getAssetType(), account);
        }

        loadAssetTypeList();
    }

    /**
     * Rebuilds both display lists from assetTypeMap in a single loop, so their indexes stay
     * aligned.
     */
    private void loadAssetTypeList() {
        if (assetTypeList != null && assetTypeList.size() > 0) {
            assetTypeList.clear();
        }
        if (assetNameList != null && assetNameList.size() > 0) {
            assetNameList.clear();
        }
        if (assetTypeMap.size() > 0) {
            for (AssetType type : assetTypeMap.values()) {
                assetTypeList.add(type);
                assetNameList.add(type.getAssetName());
            }
        }
    }

    /**
     * Copies the token lists from the shared data managers into this screen's own lists. The lists
     * are then registered by reference in tokenNameListMap, so later in-place changes such as
     * updateDdoTokens show through the map. Each source is read only when its config flags allow
     * that account.
     */
    private void initAssetCoinList() {
        tokenNameListMap.clear();
        selectTokenList.clear();
        bbTokenList.clear();
        ddoTokenList.clear();
        optionCoinTokenList.clear();
        futuresCoinTokenList.clear();

        BasicFunctionsConfig basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();
        if (!basicFunctionsConfig.isExchange()) {
            List<String> tokens = SymbolDataManager.GetInstance().getBBTokensList();
            for (String token : tokens) {
                bbTokenList.add(token);
            }
        }

        if (!basicFunctionsConfig.isFuture()) {
            List<String> coinTokenList = SymbolDataManager.GetInstance().getFuturesCoinToken();
            for (String token : coinTokenList) {
                futuresCoinTokenList.add(token);
            }
        }

        if (!basicFunctionsConfig.isOption()) {
            List<String> optionTokenList = SymbolDataManager.GetInstance().getOptionCoinToken();
            for (String token : optionTokenList) {
                optionCoinTokenList.add(token);
            }
        }

        if (!basicFunctionsConfig.isCmb() && !basicFunctionsConfig.isExchange()) {
            List<String> tokens = CmbSymbolDataManager.getInstance().getCmbTokensList();
            for (String token : tokens) {
                cmbTokenList.add(token);
            }
        }

        // DDO tokens come from DdoDataManager's cached response; a null response or array leaves
        // the list empty until updateDdoTokens supplies one.
        if (!basicFunctionsConfig.isDdo() && !basicFunctionsConfig.isExchange()) {
            GSDdoCrncyTunListResponse response = DdoDataManager.getInstance().GetDdoCrncy();
            if (response != null && response.getArray() != null) {
                for (GSDdoCrncyTunListResponse.DataBean dataBean : response.getArray()) {
                    ddoTokenList.add(dataBean.getBase_crncy_type());
                }
            }
        }

        tokenNameListMap.put(AssetType.ASSET_TYPE.ASSET_WALLET.getType(), bbTokenList);
        tokenNameListMap.put(AssetType.ASSET_TYPE.ASSET_CMB.getType(), cmbTokenList);
        tokenNameListMap.put(AssetType.ASSET_TYPE.ASSET_OPTION.getType(), optionCoinTokenList);
        tokenNameListMap.put(AssetType.ASSET_TYPE.ASSET_FUTURES.getType(), futuresCoinTokenList);
        tokenNameListMap.put(AssetType.ASSET_TYPE.ASSET_DDO.getType(), ddoTokenList);
    }

    @Override
    protected void addEvent() {
        viewFinder.find(R.id.select_token_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectToken();
            }
        });
        viewFinder.find(R.id.asset_transfer_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 selects the source side in showSelectAsset, 1 the target side.
                showSelectAsset(0);
            }
        });

        viewFinder.find(R.id.asset_transfer_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectAsset(1);
            }
        });

        viewFinder.find(R.id.asset_transfer_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchAssetAccount();
            }
        });

        viewFinder.find(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the cached available amount for the source and token, which is null when
                // no balance response has been stored for that key yet. Validation of the amount
                // is left to the presenter.
                String freeTokenNumStr = assetMap.get(sourceAssetType.getAssetType() + ":" + currentToken);
                String tranferNumStr = transAmountEditText.getText().toString().trim();
                getPresenter().submitTransfer(sourceAssetType, targetAssetType, currentToken, tranferNumStr, freeTokenNumStr);
            }
        });

        viewFinder.find(R.id.asset_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "All" needs both an account and a token, since the key is built from them.
                if (sourceAssetType == null || TextUtils.isEmpty(currentToken))
                    return;

                String freeTokenNumStr = assetMap.get(sourceAssetType.getAssetType() + ":" + currentToken);
                if (!TextUtils.isEmpty(freeTokenNumStr)) {
                    // The cached amount is formatted with NumberUtils.roundFormatDown to 8 decimal
                    // places, the same formatting used for the available label. A missing amount
                    // clears the field.
                    freeTokenNumStr = NumberUtils.roundFormatDown(freeTokenNumStr, 8);
                    transAmountEditText.setText(freeTokenNumStr);
                } else {
                    transAmountEditText.setText("");
                }

            }
        });
    }

    /**
     * Swaps the two sides directly, without setSelectAssetType. Any CMB or DDO pairing is already
     * with the wallet, so a swap keeps it valid, and only the token list and balances need
     * recomputing.
     */
    private void switchAssetAccount() {
        if (sourceAssetType == null || targetAssetType == null)
            return;
        AssetType assetType = sourceAssetType;
        sourceAssetType = targetAssetType;
        targetAssetType = assetType;
        asset_transfer_from.setText(sourceAssetType.getAssetName());
        asset_transfer_to.setText(targetAssetType.getAssetName());

        updateSelectTokenList();
    }

    /**
     * Shows an account sheet for one side. If the other side is CMB or DDO, only the wallet
     * account is offered. Example: with DDO as target, tapping the source lists just the wallet
     * name, or nothing when wallet is not enabled.
     */
    private void showSelectAsset(final int index) {
        final List<String> toShowAssetList = new ArrayList<>();
        final List<AssetType> toShowAssetTypeList = new ArrayList<>();
        if ((index == 0 && targetAssetType != null && targetAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_CMB.getType())
                || (index != 0 && sourceAssetType != null && sourceAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_CMB.getType())
                || (index == 0 && targetAssetType != null && targetAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_DDO.getType())
                || (index != 0 && sourceAssetType != null && sourceAssetType.getAssetType() == AssetType.ASSET_TYPE.ASSET_DDO.getType())) {
            AssetType type = assetTypeMap.get(AssetType.ASSET_TYPE.ASSET_WALLET.getType());
            if (type != null) {
                toShowAssetList.add(type.getAssetName());
                toShowAssetTypeList.add(type);
            }
        } else {
            toShowAssetList.addAll(assetNameList);
            toShowAssetTypeList.addAll(assetTypeList);
        }

        AlertView alertView = new AlertView(null, null, getString(R.string.string_cancel), null,
                toShowAssetList, AssetTransferActivity.this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                // A position of -1 is treated as no selection and leaves both sides unchanged.
                if (position == -1) {
                    return;
                } else {
                    // The position indexes toShowAssetTypeList, which was built in step with the
                    // shown names.
                    setSelectAssetType(index == 0, toShowAssetTypeList.get(position));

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
     * The sheet shows the set's contents at opening time; the click handler converts the set to an
     * array again.
     */
    private void showSelectToken() {
        new AlertView(null, null, getString(R.string.string_cancel), null,
                selectTokenList.toArray(new String[selectTokenList.size()]), AssetTransferActivity.this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    return;
                } else {
                    // The set can be rebuilt by an asynchronous refresh while the sheet is open,
                    // so the position is checked against the current size before indexing.
                    if (position < selectTokenList.size()) {
                        Object[] tokenList = selectTokenList.toArray();
                        currentToken = (String) tokenList[position];

                        setSelectToken(sourceAssetType, currentToken);

                    }
                }
            }
        }).show();
    }

    /**
     * Queries the CMB balance of one token; "507" is passed to GSTradeApi.RequestTokenIdAsset as
     * given. A "0" is cached first, so an unsuccessful or empty response still replaces the
     * previous amount, and only the first data entry's avail_qty overwrites it.
     */
    protected void getCmbAsset(final String token) {
        GSTradeApi.RequestTokenIdAsset(token, "507",
                new SimpleResponseListener<AssetDataResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(AssetDataResponse assetDataResponse) {
                        super.onSuccess(assetDataResponse);
                        setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_CMB.getType(), token, "0");
                        if (GSCodeUtils.isSuccess(assetDataResponse, true)) {
                            List<AssetDataResponse.DataBean> assetBeans = assetDataResponse.getData();
                            if (assetBeans != null && assetBeans.size() > 0) {
                                AssetDataResponse.DataBean assetBean = assetBeans.get(0);
                                if (assetBean != null) {
                                    cmbAsset = assetBean.getAvail_qty();
                                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_CMB.getType(), token, assetBean.getAvail_qty());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Same pattern for DDO: cache "0", then the first entry's avail_qty when GSCodeUtils reports
     * success.
     */
    protected void getDdoAsset(final String token) {
        GSAssetApi.RequestDdoTokenIdAsset(token, new SimpleResponseListener<DdoAccountAssetResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(DdoAccountAssetResponse ddoAccountAssetResponse) {
                super.onSuccess(ddoAccountAssetResponse);
                setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_DDO.getType(), token, "0");
                if (GSCodeUtils.isSuccess(ddoAccountAssetResponse, true)) {
                    List<DdoAccountAssetResponse.DataBean> assetBeans = ddoAccountAssetResponse.getArray();
                    if (assetBeans != null && assetBeans.size() > 0) {
                        DdoAccountAssetResponse.DataBean assetBean = assetBeans.get(0);
                        if (assetBean != null) {
                            ddoAsset = assetBean.getAvail_qty();
                            setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_DDO.getType(), token, assetBean.getAvail_qty());
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * The balance-change listener needs a logged-in user; without one only getAsset supplies the
     * wallet balance.
     */
    protected void getAssetList(final String token) {
        if (!UserInfo.isLogin())
            return;

        TradeApi.SubTokenBalanceChange(token, new SimpleResponseListener<AssetListResponse.BalanceBean>() {
            @Override
            public void onSuccess(AssetListResponse.BalanceBean balanceBean) {
                super.onSuccess(balanceBean);

                // This zero write is overwritten by the next branch whenever balanceBean is
                // non-null. The net result is the bean's free amount when present, otherwise "0".
                if (getUI() == null || !getUI().isAlive() || balanceBean == null) {
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_WALLET.getType(), token, "0");
                }

                if (balanceBean != null) {
                    bbAsset = balanceBean.getFree();
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_WALLET.getType(), token, balanceBean.getFree());
                } else {
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_WALLET.getType(), token, "0");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * One-off wallet balance query: "0" is cached first, then the free amount of the first array
     * entry when CodeUtils reports success.
     */
    protected void getAsset(final String token) {
        AssetApi.RequestTokenIdAsset(token,
                new SimpleResponseListener<AssetDataResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(AssetDataResponse assetDataResponse) {
                        super.onSuccess(assetDataResponse);
                        setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_WALLET.getType(), token, "0");
                        if (CodeUtils.isSuccess(assetDataResponse, true)) {
                            List<AssetDataResponse.ArrayBean> assetBeans = assetDataResponse.getArray();
                            if (assetBeans != null && assetBeans.size() > 0) {
                                AssetDataResponse.ArrayBean assetBean = assetBeans.get(0);
                                if (assetBean != null) {
                                    bbAsset = assetBean.getFree();
                                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_WALLET.getType(), token, assetBean.getFree());
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Option counterpart of getAssetList. It reads the available field and also requires a login.
     */
    protected void getOptionAssetList(final String token) {
        if (!UserInfo.isLogin())
            return;

        OptionApi.SubOptionTokenBalanceChange(token, new SimpleResponseListener<OptionAssetListResponse.OptionAssetBean>() {
            @Override
            public void onSuccess(OptionAssetListResponse.OptionAssetBean balanceBean) {
                super.onSuccess(balanceBean);

                // As for the wallet, a non-null bean overwrites this zero with its available
                // amount straight after.
                if (getUI() == null || !getUI().isAlive() || balanceBean == null) {
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_OPTION.getType(), token, "0");
                }

                if (balanceBean != null) {
                    optionAsset = balanceBean.available;
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_OPTION.getType(), token, balanceBean.available);
                } else {
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_OPTION.getType(), token, "0");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * One-off option balance query, same "0"-then-first-entry pattern on the available field.
     */
    protected void getOptionAsset(final String token) {
        AssetApi.RequestOptionTokenIdAsset(token,
                new SimpleResponseListener<OptionAssetListResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(OptionAssetListResponse assetDataResponse) {
                        super.onSuccess(assetDataResponse);
                        setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_OPTION.getType(), token, "0");
                        if (CodeUtils.isSuccess(assetDataResponse, true)) {
                            List<OptionAssetListResponse.OptionAssetBean> assetBeans = assetDataResponse.array;
                            if (assetBeans != null && assetBeans.size() > 0) {
                                OptionAssetListResponse.OptionAssetBean assetBean = assetBeans.get(0);
                                if (assetBean != null) {
                                    optionAsset = assetBean.available;
                                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_OPTION.getType(), token, assetBean.available);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Futures counterpart of getAssetList; the transferable amount is taken from availableMargin.
     */
    protected void getFutureAssetList(final String token) {
        if (!UserInfo.isLogin())
            return;

        FuturesApi.SubFutureTokenBalanceChange(token, new SimpleResponseListener<FuturesAssetListResponse.FuturesAssetBean>() {
            @Override
            public void onSuccess(FuturesAssetListResponse.FuturesAssetBean futuresAssetBean) {
                super.onSuccess(futuresAssetBean);

                if (getUI() == null || !getUI().isAlive() || futuresAssetBean == null) {
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_FUTURES.getType(), token, "0");
                }

                if (futuresAssetBean != null) {
                    futuresAsset = futuresAssetBean.availableMargin;
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_FUTURES.getType(), token, futuresAssetBean.availableMargin);
                } else {
                    setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_FUTURES.getType(), token, "0");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * One-off futures query, caching "0" and then the first entry's availableMargin on success.
     */
    protected void getFutureAsset(final String token) {
        AssetApi.RequestFuturesTokenIdAsset(token, new SimpleResponseListener<FuturesAssetListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(FuturesAssetListResponse futuresAssetListResponse) {
                super.onSuccess(futuresAssetListResponse);
                setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_FUTURES.getType(), token, "0");
                if (CodeUtils.isSuccess(futuresAssetListResponse, true)) {
                    List<FuturesAssetListResponse.FuturesAssetBean> assetBeans = futuresAssetListResponse.array;
                    if (assetBeans != null && assetBeans.size() > 0) {
                        FuturesAssetListResponse.FuturesAssetBean assetBean = assetBeans.get(0);
                        if (assetBean != null) {
                            futuresAsset = assetBean.availableMargin;
                            setAllAvailableAsset(AssetType.ASSET_TYPE.ASSET_FUTURES.getType(), token, assetBean.availableMargin);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Caches every response, even for accounts or tokens no longer selected. It updates the label
     * only for the current source account and token, so a late answer for an earlier choice cannot
     * overwrite the shown amount. Example: with futures as source and USDT selected, a wallet USDT
     * response only updates assetMap.
     */
    private void setAllAvailableAsset(int assetType, String token, String free) {
        assetMap.put(assetType + ":" + token, free);

        // With no source account or an empty token there is nothing on screen to match.
        if (sourceAssetType == null || TextUtils.isEmpty(currentToken) || TextUtils.isEmpty(token))
            return;

        if (assetType == sourceAssetType.getAssetType() && currentToken.equals(token)) {
            free = NumberUtils.roundFormatDown(free, 8);
            asset_available.setText(getString(R.string.string_available) + " " + free + currentToken);
        }
    }

    /**
     * Builds the CMB balance map, currency type to available amount; a repeated currency keeps its
     * last value. It then reruns the token selection so the CMB-to-wallet filter takes effect,
     * which can change currentToken and fire new balance requests.
     */
    @Override
    public void updateAssets(List<AssetDataResponse.DataBean> assets) {
        Map<String, String> map = new HashMap<>();
        for (AssetDataResponse.DataBean asset : assets) {
            map.put(asset.getBase_crncy_type(), asset.getAvail_qty());
        }
        accountAssets.put(AssetType.ASSET_TYPE.ASSET_CMB.getType(), map);
        updateSelectTokenList();
    }

    /**
     * Wallet counterpart of updateAssets: token name to free amount, used by the wallet-to-CMB
     * filter.
     */
    @Override
    public void updateBhopAssets(List<AssetDataResponse.ArrayBean> assets) {
        Map<String, String> map = new HashMap<>();
        for (AssetDataResponse.ArrayBean asset : assets) {
            map.put(asset.getTokenName(), asset.getFree());
        }
        accountAssets.put(AssetType.ASSET_TYPE.ASSET_WALLET.getType(), map);
        updateSelectTokenList();
    }

    /**
     * Looks up the pay order before verifying. A live order opens the verification screen, whose
     * result returns to onActivityResult under REQUEST_CODE_OF_TRANS_ASSET. A missing or "EXPIRED"
     * order is reported through notifyUpdateTransOrderStatus instead. A response that CodeUtils
     * does not accept does nothing.
     */
    @Override
    public void goTwoVerifyActivity(final String orderId, final String busiFlag) {
        PayApi.queryPayOrder(orderId, new SimpleResponseListener<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo payOrderInfo) {
                if (CodeUtils.isSuccess(payOrderInfo)) {
                    PayOrderInfo.OrderInfoBean orderInfoBean = payOrderInfo.getOrderInfo();
                    UserInfoBean userInfoBean = payOrderInfo.getUserInfo();
                    //如果orderInfoBean 过期，直接调用 NotifyOrderStatus
                    if (orderInfoBean != null && !"EXPIRED".equals(orderInfoBean.getStatus())) {
                        String authType = payOrderInfo.getAuthType();
                        IntentUtils.goTwoVerify(AssetTransferActivity.this, REQUEST_CODE_OF_TRANS_ASSET,
                                "from_trans_asset", busiFlag, orderId, authType, userInfoBean);
                    } else {
                        getPresenter().notifyUpdateTransOrderStatus(orderId, userInfoBean.getUserId(), busiFlag);
                    }
                }
            }
        });
    }

    /**
     * Replaces the DDO tokens in place when a list arrives; null keeps the previous ones. Because
     * tokenNameListMap already holds this same list object, putting it again changes nothing, and
     * the refresh below recomputes the selection.
     */
    @Override
    public void updateDdoTokens(List<GSDdoCrncyTunListResponse.DataBean> tokens) {
        if (tokens != null) {
            ddoTokenList.clear();
            for (GSDdoCrncyTunListResponse.DataBean dataBean : tokens) {
                ddoTokenList.add(dataBean.getBase_crncy_type());
            }
        }

        tokenNameListMap.put(AssetType.ASSET_TYPE.ASSET_DDO.getType(), ddoTokenList);
        updateSelectTokenList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the verification screen started in goTwoVerifyActivity
        // continues the transfer. A result without data is ignored, and one without the
        // "twoVerify" extra only shows a retry toast.
        if (requestCode == REQUEST_CODE_OF_TRANS_ASSET && resultCode == RESULT_OK) {
            if (data != null) {
                TwoVerifyBean twoVerify = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
                if (twoVerify != null) {
                    getPresenter().confirmTransfer(twoVerify.getRequest_id(), twoVerify, twoVerify.getBusiFlag());
                } else {
                    ToastUtils.showShort(this, getString(R.string.string_wait_retry));
                }
            }

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_asset_transfer;
    }

    /**
     * Returns the activity itself; the balance-change callbacks check getUI().isAlive() through
     * it.
     */
    @Override
    protected AssetTransferPresenter.AssetTransferUI getUI() {
        return this;
    }

}
