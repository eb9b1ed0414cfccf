/*
 * Builds the horizontally paged asset cards of an account screen, one card per account type that
 * the basic-functions config leaves enabled, and later rewrites their text in place. setData
 * inflates a fresh card for each enabled type, tags it with a fixed string, fills its title and
 * two totals from an AllAssetResponse through RateDataManager conversions, and swaps the finished
 * list into mViewList at the end. ChangeData walks that same list, picks the fill logic by each
 * card's tag and overwrites the texts with new figures, without adding or dropping any card. The
 * ViewPager pages come straight from mViewList, and the shared mbOpenEye flag decides whether each
 * figure is shown or masked with the star string.
 */
package io.bhex.app.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.datamanager.GSMarginDataManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.trade.bean.AllAssetResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose page objects are the card views themselves. Cards are built ahead of time in
 * setData rather than in instantiateItem, so the pager only attaches and detaches views that
 * already hold their text.
 */
public class MyAssetMultiplePagerAdapter extends PagerAdapter {
    /**
     * Created from the constructor's context; every card inflation in setData and instantiateItem
     * goes through it.
     */
    private LayoutInflater layoutInflater;
    /**
     * Used only to resolve string resources for titles and the star mask.
     */
    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 when the constructor is given a null
     * response. setData replaces the whole list rather than editing it, and ChangeData only edits
     * the views inside it.
     */
    private List<View> mViewList = new ArrayList<>();
    /**
     * Used only by the card click listeners; when it is null a click does nothing.
     */
    private ViewPager mVP;

    /**
     * ChangeData assigns this before its null checks, so a later setData uses the new value even
     * when ChangeData returned early.
     */
    private boolean mbOpenEye; //true 开启显示，false 关闭不显示
    /**
     * The fields are assigned before setData runs because setData reads layoutInflater, mContext,
     * mVP and mbOpenEye while building the cards.
     */
    public MyAssetMultiplePagerAdapter(Context context, AllAssetResponse allAssetResponse, ViewPager vp, boolean mbEye){
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        mVP = vp;
        mbOpenEye = mbEye;
        setData(allAssetResponse);
    }

    /**
     * Returns mViewList itself, not a copy; after a later setData, a reference taken earlier still
     * points at the old cards.
     */
    public List<View> getItemViews(){
        return mViewList;
    }

    @Override
    public int getCount() {
        // The count follows the last list swapped in by setData; the pager sees a new count only
        // after notifyDataSetChanged, which this class does not call itself.
        return mViewList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // With two or more cards each page takes 0.8333333 of the pager width, about five sixths,
        // so part of the next card stays visible; a 600 px wide pager gives cards of about 500 px.
        // A single card, or an empty list, gets the full width.
        if (getCount() > 1)
            return 0.8333333f;
        else {
            return 1.0f;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the card view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the card from the container; the view stays in mViewList with its text and
        // can be attached again by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A blank asset_item_view card is inflated first; it is what gets attached only when
        // position is not below mViewList.size(). With a null parent, the layout's root layout
        // parameters are not applied.
        View inflate = layoutInflater.inflate(R.layout.asset_item_view, null);

        // For an in-range position the prebuilt card from setData replaces the blank one, so the
        // page shows the filled figures.
        if (position < mViewList.size()){
            inflate = mViewList.get(position);
        }

        // An Android view may have only one parent, so a card can be added here only after
        // destroyItem has removed it from the container.
        container.addView(inflate);
        return inflate;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every current page as gone on notifyDataSetChanged,
        // so after setData swaps in new views all pages are destroyed and rebuilt from the new
        // list instead of showing the old cards.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Rebuilds every card in a fixed order: spot, CMB, GSBB, Option, Futures, CoinPlus, Margin,
     * Ddo, each only when its config flag returns false. A card's page index is its position among
     * the enabled ones; for example, if only isExchange and isFuture return false, the list is
     * [BB, Futures] and Futures is page 1.
     */
    public void setData(AllAssetResponse allAssetResponse){
        // A null response leaves mViewList and its cards as they were.
        if (null == allAssetResponse) return;

        // Built in a local list and assigned to mViewList only at the end, so mViewList never
        // holds a half-built list. The click listeners capture this local list, which is the one
        // that becomes mViewList.
        List<View> viewList = new ArrayList<>();

        // The config is read once per call; a changed flag only adds or removes a card on the next
        // setData, since ChangeData never does.
        BasicFunctionsConfig config = BasicFunctionsUtil.getBasicFunctionsConfig();

        if (!config.isExchange()){
            View viewtmp = layoutInflater.inflate(R.layout.asset_item_view, null);
            // The tag is the key ChangeData uses to choose how to refresh this card; it must equal
            // one of the strings compared there, or the card is never refreshed.
            viewtmp.setTag("BB");
            // Each card's click scrolls the pager to that card, so tapping a partly visible
            // neighbour brings it to the front.
            viewtmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        // indexOf looks the card up in the captured list; by the time the card can
                        // be clicked it has been added, so the index is its page position.
                        mVP.setCurrentItem(viewList.indexOf(viewtmp));
                    }
                }
            });


            TextView tx = viewtmp.findViewById(R.id.asset_trade_account);
            tx.setText(mContext.getString(R.string.string_asset_bb));

            TextView textView = viewtmp.findViewById(R.id.asset_total_txt);
            textView.setText(mContext.getString(R.string.string_asset_bb_about));

            // The spot total is the BTC value of coinAsset in unit from getTokenToBTC, formatted
            // by roundFormatDown with 8 places.
            String spotCoinTotal = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, allAssetResponse.coinAsset), 8);
            textView = viewtmp.findViewById(R.id.asset_total);
            textView.setText(spotCoinTotal);
            // The spot fiat value is priced with allAssetResponse.unit, as ChangeData prices the
            // same card.
            String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, allAssetResponse.coinAsset);
            // The fiat string goes through getShowLegalMoney with precision 4 and is then shown
            // with a "≈" prefix.
            amount = RateDataManager.getShowLegalMoney(amount, 4);
            textView = viewtmp.findViewById(R.id.asset_total_currency);
            textView.setText("≈" + amount);

            // The figures are written first and masked afterwards, so with the eye closed the last
            // text set is the star string.
            if (!mbOpenEye) {
                textView = viewtmp.findViewById(R.id.asset_total);
                textView.setText(mContext.getString(R.string.string_star_star));
                textView = viewtmp.findViewById(R.id.asset_total_currency);
                textView.setText(mContext.getString(R.string.string_star_star));
            }

            // The card is appended only after all of its texts are set.
            viewList.add(viewtmp);
        }

        // The CMB card prices cmbAsset in cmbUnit with the literal exchange number "507" in both
        // the BTC and the fiat conversion.
        if (!config.isCmb()){
            View viewall = layoutInflater.inflate(R.layout.asset_item_view, null);
            viewall.setTag("CMB");
            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        mVP.setCurrentItem(viewList.indexOf(viewall));
                    }
                }
            });

            TextView txview = viewall.findViewById(R.id.asset_trade_account);
            txview.setText(mContext.getString(R.string.string_asset_cmb));

            TextView texttitle = viewall.findViewById(R.id.asset_total_txt);
            texttitle.setText(mContext.getString(R.string.string_asset_cmb_about));
            TextView total = viewall.findViewById(R.id.asset_total);
            TextView totalCurrency = viewall.findViewById(R.id.asset_total_currency);

            // Unlike the spot card, the masked branch skips the conversions entirely; opening the
            // eye later through ChangeData fills in the figures.
            if (!mbOpenEye){
                total.setText(mContext.getString(R.string.string_star_star));
                totalCurrency.setText(mContext.getString(R.string.string_star_star));
            }else{
                // The total shows the BTC value, not the raw cmbAsset.
                String cmbCoinTokenTxtPrice = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC("507", allAssetResponse.cmbUnit, allAssetResponse.cmbAsset), 8);
                String amount = RateDataManager.CurGSRatePrice("507", allAssetResponse.cmbUnit, allAssetResponse.cmbAsset);
                amount = RateDataManager.getShowLegalMoney(amount, 4);

                total.setText(cmbCoinTokenTxtPrice);
                totalCurrency.setText("≈" + amount);
            }

            viewList.add(viewall);
        }

        // The GSBB card reuses the spot title strings, so if isExchange and isGSExchange both
        // return false two cards with the same labels appear, told apart only by their tags.
        if (!config.isGSExchange()){
            //gsbb
            View viewall = layoutInflater.inflate(R.layout.asset_item_view, null);
            viewall.setTag("GSBB");
            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        mVP.setCurrentItem(viewList.indexOf(viewall));
                    }
                }
            });

            TextView txview = viewall.findViewById(R.id.asset_trade_account);
            txview.setText(mContext.getString(R.string.string_asset_bb));

            TextView texttitle = viewall.findViewById(R.id.asset_total_txt);
            texttitle.setText(mContext.getString(R.string.string_asset_bb_about));
            TextView total = viewall.findViewById(R.id.asset_total);
            TextView totalCurrency = viewall.findViewById(R.id.asset_total_currency);

            if (!mbOpenEye){
                total.setText(mContext.getString(R.string.string_star_star));
                totalCurrency.setText(mContext.getString(R.string.string_star_star));
            }else{
                // Passes an empty exchange-number argument where the CMB card passes "507", with
                // gsbbUnit and gsbbAsset.
                String gsbbCoinTotalBTC = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC("", allAssetResponse.gsbbUnit, allAssetResponse.gsbbAsset), 8);
                String amount = RateDataManager.CurGSRatePrice("", allAssetResponse.gsbbUnit, allAssetResponse.gsbbAsset);
                amount = RateDataManager.getShowLegalMoney(amount, 4);

                total.setText(gsbbCoinTotalBTC);
                totalCurrency.setText("≈" + amount);
            }

            viewList.add(viewall);
        }

        // The Option title appends the unit in brackets; with unit "USDT" it reads as the option
        // description followed by "(USDT)".
        if (!config.isOption()){
            //Option
            View viewall = layoutInflater.inflate(R.layout.asset_item_view, null);
            viewall.setTag("Option");
            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        mVP.setCurrentItem(viewList.indexOf(viewall));
                    }
                }
            });

            TextView txview = viewall.findViewById(R.id.asset_trade_account);
            txview.setText(mContext.getString(R.string.string_asset_option));

            TextView texttitle = viewall.findViewById(R.id.asset_total_txt);
            texttitle.setText(mContext.getString(R.string.string_asset_option_about) + "(" + allAssetResponse.unit + ")");
            TextView total = viewall.findViewById(R.id.asset_total);
            TextView totalCurrency = viewall.findViewById(R.id.asset_total_currency);

            // The displayed total is optionAsset plus optionCoinAsset. The BTC and fiat figures
            // below are derived from that same total.
            double optionValue = NumberUtils.add(allAssetResponse.optionAsset, allAssetResponse.optionCoinAsset);
            // The text rounded to 8 places, not the double, is what the next two conversions
            // receive.
            String cmbCoinTokenTxt = NumberUtils.roundFormatDown(optionValue, 8);
            String cmbCoinTokenTxtPrice = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, cmbCoinTokenTxt), 8);
            String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, cmbCoinTokenTxt);
            amount = RateDataManager.getShowLegalMoney(amount, 4);

            total.setText(cmbCoinTokenTxt);
            // The second line joins the BTC and fiat figures; a BTC text of "0.01234567" and fiat
            // text X give "≈0.01234567BTC / X".
            totalCurrency.setText("≈" + cmbCoinTokenTxtPrice + "BTC" + " / " + amount);

            // As on the spot card, masking overwrites figures that were already written.
            if (!mbOpenEye) {
                total.setText(mContext.getString(R.string.string_star_star));
                totalCurrency.setText(mContext.getString(R.string.string_star_star));
            }

            viewList.add(viewall);
        }

        // The Futures total shows futuresCoinAsset itself in unit, not its BTC value; here the
        // conversions take the raw futuresCoinAsset string.
        if (!config.isFuture()){
            //Futures
            View viewall = layoutInflater.inflate(R.layout.asset_item_view, null);
            viewall.setTag("Futures");
            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        mVP.setCurrentItem(viewList.indexOf(viewall));
                    }
                }
            });

            TextView txview = viewall.findViewById(R.id.asset_trade_account);
            txview.setText(mContext.getString(R.string.string_asset_futures));

            TextView texttitle = viewall.findViewById(R.id.asset_total_txt);
            texttitle.setText(mContext.getString(R.string.string_asset_futures_about) + "(" + allAssetResponse.unit + ")");
            TextView total = viewall.findViewById(R.id.asset_total);
            TextView totalCurrency = viewall.findViewById(R.id.asset_total_currency);

            // The raw amount is formatted with 8 places for the total.
            String cmbCoinTokenTxt = NumberUtils.roundFormatDown(allAssetResponse.futuresCoinAsset, 8);
            String cmbCoinTokenTxtPrice = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, allAssetResponse.futuresCoinAsset), 8);
            String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, allAssetResponse.futuresCoinAsset);
            amount = RateDataManager.getShowLegalMoney(amount, 4);

            total.setText(cmbCoinTokenTxt);
            // Same "≈BTC / fiat" layout as the Option card.
            totalCurrency.setText("≈" + cmbCoinTokenTxtPrice + "BTC" + " / " + amount);

            if (!mbOpenEye) {
                total.setText(mContext.getString(R.string.string_star_star));
                totalCurrency.setText(mContext.getString(R.string.string_star_star));
            }

            viewList.add(viewall);
        }


        // The CoinPlus total is the BTC value of financeAsset in unit, worked out the same way as
        // the spot card.
        if (!config.isBonus()){
            //CoinPlus
            View viewall = layoutInflater.inflate(R.layout.asset_item_view, null);
            viewall.setTag("CoinPlus");
            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        mVP.setCurrentItem(viewList.indexOf(viewall));
                    }
                }
            });

            TextView txview = viewall.findViewById(R.id.asset_trade_account);
            txview.setText(mContext.getString(R.string.string_asset_coinplus));

            TextView texttitle = viewall.findViewById(R.id.asset_total_txt);
            texttitle.setText(mContext.getString(R.string.string_asset_coinplus_about));
            TextView total = viewall.findViewById(R.id.asset_total);
            TextView totalCurrency = viewall.findViewById(R.id.asset_total_currency);

            // The BTC figure and the fiat figure both come from financeAsset directly.
            String cmbCoinTokenTxt = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, allAssetResponse.financeAsset), 8);
            String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, allAssetResponse.financeAsset);
            amount = RateDataManager.getShowLegalMoney(amount, 4);

            total.setText(cmbCoinTokenTxt);
            totalCurrency.setText("≈" + amount);

            if (!mbOpenEye) {
                total.setText(mContext.getString(R.string.string_star_star));
                totalCurrency.setText(mContext.getString(R.string.string_star_star));
            }

            viewList.add(viewall);
        }


        // The Margin card prices gsMarginAsset in gsMarginUnit with the exchange number held by
        // GSMarginDataManager.
        if (!config.isGS_Margin()){
            //margin
            View viewall = layoutInflater.inflate(R.layout.asset_item_view, null);
            viewall.setTag("Margin");
            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        mVP.setCurrentItem(viewList.indexOf(viewall));
                    }
                }
            });

            TextView txview = viewall.findViewById(R.id.asset_trade_account);
            txview.setText(mContext.getString(R.string.string_margin_asset));

            TextView texttitle = viewall.findViewById(R.id.asset_total_txt);
            texttitle.setText(mContext.getString(R.string.string_margin_asset_about));
            TextView total = viewall.findViewById(R.id.asset_total);
            TextView totalCurrency = viewall.findViewById(R.id.asset_total_currency);

            // The exchange number is read from the singleton when the card is built; ChangeData
            // reads it again, so a refresh follows its current value.
            String exchno = GSMarginDataManager.getInstance().getMarginExchNo();

            // Total is the BTC value from getGSTokenToBTC, formatted with 8 places.
            String cmbCoinTokenTxt = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC(exchno, allAssetResponse.gsMarginUnit, allAssetResponse.gsMarginAsset), 8);
            String amount = RateDataManager.CurGSRatePrice(exchno, allAssetResponse.gsMarginUnit, allAssetResponse.gsMarginAsset);
            amount = RateDataManager.getShowLegalMoney(amount, 4);

            total.setText(cmbCoinTokenTxt);
            totalCurrency.setText("≈" + amount);

            if (!mbOpenEye) {
                total.setText(mContext.getString(R.string.string_star_star));
                totalCurrency.setText(mContext.getString(R.string.string_star_star));
            }

            viewList.add(viewall);
        }


        // The Ddo card uses the same margin exchange number as the Margin card, with gsDdoUnit and
        // gsDdoAsset.
        if (!config.isDdo()){
            //ddo
            View viewall = layoutInflater.inflate(R.layout.asset_item_view, null);
            viewall.setTag("Ddo");
            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mVP){
                        mVP.setCurrentItem(viewList.indexOf(viewall));
                    }
                }
            });

            TextView txview = viewall.findViewById(R.id.asset_trade_account);
            txview.setText(mContext.getString(R.string.string_asset_ddo));

            TextView texttitle = viewall.findViewById(R.id.asset_total_txt);
            texttitle.setText(mContext.getString(R.string.string_asset_ddo_about));
            TextView total = viewall.findViewById(R.id.asset_total);
            TextView totalCurrency = viewall.findViewById(R.id.asset_total_currency);

            // Read again per card, so the Margin and Ddo cards may each take whatever value the
            // singleton holds at that moment.
            String exchno = GSMarginDataManager.getInstance().getMarginExchNo();

            String cmbCoinTokenTxt = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC(exchno, allAssetResponse.gsDdoUnit, allAssetResponse.gsDdoAsset), 8);
            String amount = RateDataManager.CurGSRatePrice(exchno, allAssetResponse.gsDdoUnit, allAssetResponse.gsDdoAsset);
            amount = RateDataManager.getShowLegalMoney(amount, 4);

            total.setText(cmbCoinTokenTxt);
            totalCurrency.setText("≈" + amount);

            if (!mbOpenEye) {
                total.setText(mContext.getString(R.string.string_star_star));
                totalCurrency.setText(mContext.getString(R.string.string_star_star));
            }

            viewList.add(viewall);
        }


        // Single swap of the finished list; pages already attached from the old list are dropped
        // once the caller notifies the pager, through getItemPosition.
        mViewList = viewList;
    }

    /**
     * Refreshes the texts of the existing cards from a new response and eye setting without
     * rebuilding them, so page positions and click listeners stay as setData left them.
     */
    public void ChangeData(AllAssetResponse allAssetResponse, boolean mbEye){
        //设置是否显示金额
        mbOpenEye = mbEye;

        // With no cards, for example when every config flag returns true or setData never received
        // a response, there is nothing to refresh.
        if (null == mViewList || mViewList.size() <= 0) return;
        // A null response leaves every figure as it was; only the flag has changed, and the cards
        // show it on the next refresh.
        if (null == allAssetResponse){
            return;
        }

        // Every card is rewritten, including ones not currently attached to the pager, since all
        // of them live in mViewList.
        for (View tmpview : mViewList) {
            TextView textView;
            // Every card here received a String tag in setData; the cast relies on that.
            String tag = (String) tmpview.getTag();

            // Each branch repeats setData's fill logic for one tag; a tag that matches none of
            // them is skipped.
            if (tag.equals("BB")){
                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_asset_bb));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_asset_bb_about));

                String spotCoinTotal = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, allAssetResponse.coinAsset), 8);

                textView = tmpview.findViewById(R.id.asset_total);
                textView.setText(spotCoinTotal);
                String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, allAssetResponse.coinAsset);
                amount = RateDataManager.getShowLegalMoney(amount, 4);

                textView = tmpview.findViewById(R.id.asset_total_currency);
                textView.setText("≈" + amount);

                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }

            }else if (tag.equals("CMB")){
                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_asset_cmb));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_asset_cmb_about));

                // As in setData, the CMB figures are computed only when they are to be shown.
                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }else{
                    // Same literal exchange number "507" as setData, so both paths price this card
                    // alike.
                    String cmbCoinTokenTxt = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC("507", allAssetResponse.cmbUnit, allAssetResponse.cmbAsset), 8);
                    String amount = RateDataManager.CurGSRatePrice("507", allAssetResponse.cmbUnit, allAssetResponse.cmbAsset);
                    amount = RateDataManager.getShowLegalMoney(amount, 4);

                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(cmbCoinTokenTxt);
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText("≈" + amount);
                }

            }else if (tag.equals("GSBB")){
                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_asset_bb));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_asset_bb_about));

                // Masked and shown branches are exclusive here, so nothing is written twice.
                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }else{
                    // Same empty exchange-number argument as setData's GSBB card.
                    String gsbbCoinTotalBTC = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC("", allAssetResponse.gsbbUnit, allAssetResponse.gsbbAsset), 8);
                    String amount = RateDataManager.CurGSRatePrice("", allAssetResponse.gsbbUnit, allAssetResponse.gsbbAsset);
                    amount = RateDataManager.getShowLegalMoney(amount, 4);

                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(gsbbCoinTotalBTC);
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText("≈" + amount);
                }

            }else if (tag.equals("Futures")){
                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_asset_futures));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_asset_futures_about) + "(" + allAssetResponse.unit + ")");
                // Here the amount is rounded to 8 places first and that rounded text is what the
                // BTC and fiat conversions receive.
                String cmbCoinTokenTxt = NumberUtils.roundFormatDown(allAssetResponse.futuresCoinAsset, 8);
                textView = tmpview.findViewById(R.id.asset_total);
                textView.setText(cmbCoinTokenTxt);
                String cmbCoinTokenTxtPrice = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, cmbCoinTokenTxt), 8);
                String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, cmbCoinTokenTxt);

                amount = RateDataManager.getShowLegalMoney(amount, 4);
                textView = tmpview.findViewById(R.id.asset_total_currency);
                // Same "≈BTC / fiat" layout that setData writes for this card.
                textView.setText("≈" + cmbCoinTokenTxtPrice + "BTC" + " / " + amount);

                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }

            }else if (tag.equals("Option")){
                //Option
                double optionValue = NumberUtils.add(allAssetResponse.optionAsset, allAssetResponse.optionCoinAsset);

                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_asset_option));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_asset_option_about) + "(" + allAssetResponse.unit + ")");
                // The rounded sum text is both displayed and passed to the conversions, as in
                // setData.
                String cmbCoinTokenTxt = NumberUtils.roundFormatDown(optionValue, 8);
                textView = tmpview.findViewById(R.id.asset_total);

                textView.setText(cmbCoinTokenTxt);
                String cmbCoinTokenTxtPrice = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, cmbCoinTokenTxt), 8);
                String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, cmbCoinTokenTxt);

                amount = RateDataManager.getShowLegalMoney(amount, 4);
                textView = tmpview.findViewById(R.id.asset_total_currency);
                textView.setText("≈" + cmbCoinTokenTxtPrice + "BTC" + " / " + amount);

                // Masking runs after the figures are written, so the stars are the last text set.
                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }

            }else if (tag.equals("CoinPlus")){
                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_asset_coinplus));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_asset_coinplus_about));

                // The CoinPlus total is the BTC value of financeAsset in unit.
                String financeAsset = NumberUtils.roundFormatDown(RateDataManager.getTokenToBTC(allAssetResponse.unit, allAssetResponse.financeAsset), 8);

                textView = tmpview.findViewById(R.id.asset_total);
                textView.setText(financeAsset);
                String amount = RateDataManager.CurRatePrice(allAssetResponse.unit, allAssetResponse.financeAsset);
                amount = RateDataManager.getShowLegalMoney(amount, 4);

                textView = tmpview.findViewById(R.id.asset_total_currency);
                textView.setText("≈" + amount);

                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }

            }else if (tag.equals("Margin")){
                //margin
                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_margin_asset));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_margin_asset_about));

                // Re-read on each refresh, so a changed margin exchange number reprices this card.
                String exchno = GSMarginDataManager.getInstance().getMarginExchNo();
                String assetBTC = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC(exchno, allAssetResponse.gsMarginUnit, allAssetResponse.gsMarginAsset), 8);

                textView = tmpview.findViewById(R.id.asset_total);
                textView.setText(assetBTC);
                String amount = RateDataManager.CurGSRatePrice(exchno, allAssetResponse.gsMarginUnit, allAssetResponse.gsMarginAsset);
                amount = RateDataManager.getShowLegalMoney(amount, 4);

                textView = tmpview.findViewById(R.id.asset_total_currency);
                textView.setText("≈" + amount);

                // Figures written above are replaced by the star string when the eye is closed.
                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }


            }else if (tag.equals("Ddo")){
                textView = tmpview.findViewById(R.id.asset_trade_account);
                textView.setText(mContext.getString(R.string.string_asset_ddo));

                textView = tmpview.findViewById(R.id.asset_total_txt);
                textView.setText(mContext.getString(R.string.string_asset_ddo_about));

                // This branch converts with getGSTokenToBTC and CurGSRatePrice, taking gsDdoUnit
                // as the unit and the margin exchange number, as setData does.
                String exchno = GSMarginDataManager.getInstance().getMarginExchNo();
                String assetBTC = NumberUtils.roundFormatDown(RateDataManager.getGSTokenToBTC(exchno, allAssetResponse.gsDdoUnit, allAssetResponse.gsDdoAsset), 8);

                textView = tmpview.findViewById(R.id.asset_total);
                textView.setText(assetBTC);
                String amount = RateDataManager.CurGSRatePrice(exchno, allAssetResponse.gsDdoUnit, allAssetResponse.gsDdoAsset);
                amount = RateDataManager.getShowLegalMoney(amount, 4);

                textView = tmpview.findViewById(R.id.asset_total_currency);
                textView.setText("≈" + amount);

                // As with the other cards, masking comes last and overwrites the freshly written
                // totals.
                if (!mbOpenEye) {
                    textView = tmpview.findViewById(R.id.asset_total);
                    textView.setText(mContext.getString(R.string.string_star_star));
                    textView = tmpview.findViewById(R.id.asset_total_currency);
                    textView.setText(mContext.getString(R.string.string_star_star));
                }

            }
        }

    }


}
