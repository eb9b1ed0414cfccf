/*
 * A full-screen filter dialog with three single-choice grids, three columns each: borrow type,
 * interest settlement period and currency. The dialog starts from a MarginInterestBean and fills
 * those grids with its values. Type and period rows come from the "margin_type" and
 * "settle_intrst_type" constant dictionaries, each headed by a local "All" row keyed "0". Currency
 * rows start with a local "All" bean, and the currency list request appends to it later. Each grid
 * has a position field that its click listener, reset and complete all read and write. Complete
 * copies the three choices into the bean, posts it on the default EventBus and dismisses.
 */
package io.bhex.app.margin.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginCurrencyBean;
import io.bhex.sdk.margin.bean.MarginCurrencyListResponse;
import io.bhex.sdk.margin.bean.MarginInterestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Lint is silenced for the constructor that takes a bean; a fragment the framework rebuilds on its
 * own goes through the no-argument constructor and so starts from the default bean.
 */
@SuppressLint("ValidFragment")
public class MarginInterestDialogFragment extends DialogFragment implements View.OnClickListener {
    private TopBar topBar;
    private View closeView;
    private Button resetBtn;
    private Button completeBtn;
    private RecyclerView mMarginTypeRv;
    private RecyclerView mSettleTypeRv;
    /**
     * Each row map holds "key" (the dictionary key, parsed as an int on complete), "value" (the
     * label) and "isChecked", where "1" marks the selected row; index 0 is the "All" row keyed
     * "0".
     */
    private List<Map<String,String>> mTypeList; // 借币类型设置
    private List<Map<String,String>> mSettleList;// 结算周期设置
    private MarginDialogAdapter mTypeAdapter; // 借币类型适配器
    private MarginDialogAdapter mSettleAdapter; // 结算周期适配器

    /**
     * Index into mData of the checked currency, 0 being "All"; the three position fields only ever
     * hold indexes of existing rows, so the "> -1" tests in the listeners hold.
     */
    private int mLastCheckedPosition = 0;
    private int mTypeLastChechedPosition = 0;
    private int mSettleLastCheckedPosition = 0;
    private RecyclerView mCurrencyRv;
    /**
     * Index 0 is the local "All" bean; currencies from the server are appended after it in
     * showCurrency.
     */
    private List<MarginCurrencyBean> mData;


    private InterestDialogAdapter adapter;
    /**
     * Filter state both read at start and written on complete; complete changes this instance in
     * place and posts it, so a bean passed in by the caller is the object that is posted.
     */
    private MarginInterestBean interestBean;

    public MarginInterestDialogFragment() {
        this(null);
    }

    /**
     * The defaults are type 0, period 0 and an empty currency, which are the values complete
     * writes when every grid is left on "All".
     */
    public MarginInterestDialogFragment(MarginInterestBean interestBean) {
        if (interestBean != null) {
            this.interestBean = interestBean;
        }else {
            this.interestBean = new MarginInterestBean();
            this.interestBean.setSettle_intrst_type(0);
            this.interestBean.setMargin_type(0);
            this.interestBean.setMargin_crncy("");

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PopDialogRightStyle);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_margin_interest_layout, container, false);
        // The window is widened to full screen, placed at the bottom and given a transparent
        // background, so only the inflated layout draws.
        Window window = getDialog().getWindow();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Order matters: initView creates the adapters that addEvent attaches listeners to, and
        // getCurrencyList runs last so its callback appends to an mData that already exists.
        initView(view);
        addEvent();
        getCurrencyList();
        return view;
    }

    private void initView(View view) {
        topBar = view.findViewById(R.id.filterTopBar);
        closeView = view.findViewById(R.id.closeview);
        resetBtn = view.findViewById(R.id.btn_reset);
        completeBtn = view.findViewById(R.id.btn_complete);
        mMarginTypeRv = view.findViewById(R.id.margin_type_recyclerview);
        mSettleTypeRv = view.findViewById(R.id.settle_type_recyclerview);
        mSettleTypeRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mMarginTypeRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mCurrencyRv = view.findViewById(R.id.margin_currency_recyclerview);
        mCurrencyRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // "All" is checked up front so the currency grid shows a selection before the request
        // returns.
        mData = new ArrayList<>();
        MarginCurrencyBean bean0 = new MarginCurrencyBean();
        bean0.setMargin_crncy(getResources().getString(R.string.string_all));
        bean0.setChecked(true);
        mData.add(bean0);
        adapter = new InterestDialogAdapter(mData);
        mCurrencyRv.setAdapter(adapter);
        // initData must run before initSelected and the two adapters, because both read mTypeList
        // and mSettleList.
        initData();
        initSelected();
        mTypeAdapter = new MarginDialogAdapter(mTypeList);
        mMarginTypeRv.setAdapter(mTypeAdapter);
        mSettleAdapter = new MarginDialogAdapter(mSettleList);
        mSettleTypeRv.setAdapter(mSettleAdapter);
    }

    /**
     * Builds both option lists. Dictionary rows follow the map's keySet order, and a missing
     * dictionary leaves only the "All" row.
     */
    private void initData() {
        mTypeList = new ArrayList<>();
        Map<String, String> bean0 = new HashMap<>();
        bean0.put("key","0");
        bean0.put("value",getResources().getString(R.string.string_all));
        mTypeList.add(bean0);

        Map<String, String> marginTypeDict = GSConstantDataManager.getInstance().getDict("margin_type");
        if (marginTypeDict != null) {
            Set<String> marginTypeKeys = marginTypeDict.keySet();
            for (String key : marginTypeKeys) {
                Map<String, String> map = new HashMap<>();
                map.put("key",key);
                map.put("value",marginTypeDict.get(key));
                mTypeList.add(map);
            }
        }

        mSettleList = new ArrayList<>();
        Map<String, String> bean1 = new HashMap<>();
        bean1.put("key","0");
        bean1.put("value",getResources().getString(R.string.string_all));
        mSettleList.add(bean1);

        Map<String, String> marginSettleTypeDict = GSConstantDataManager.getInstance().getDict("settle_intrst_type");
        if (marginSettleTypeDict != null) {
            Set<String> marginSettleTypeKeys = marginSettleTypeDict.keySet();
            for (String key : marginSettleTypeKeys) {
                Map<String, String> map = new HashMap<>();
                map.put("key",key);
                map.put("value",marginSettleTypeDict.get(key));
                mSettleList.add(map);
            }
        }
    }

    private void initSelected() {
        for (int i = 0; i < mTypeList.size(); i++) {
            // Keys are strings while the bean holds ints, so the int is turned into text for the
            // comparison. When no key matches, the tracked position stays 0 and the "All" entry is
            // marked checked below.
            if (mTypeList.get(i).get("key").equals(String.valueOf(interestBean.getMargin_type()))) {
                mTypeList.get(i).put("isChecked","1");
                mTypeLastChechedPosition = i;
            }
        }
        mTypeList.get(mTypeLastChechedPosition).put("isChecked","1");

        // Same matching for the settlement period, using the bean's settle_intrst_type as text.
        for (int i = 0; i < mSettleList.size(); i++) {
            if (mSettleList.get(i).get("key").equals(String.valueOf(interestBean.getSettle_intrst_type()))) {
                mSettleList.get(i).put("isChecked","1");
                mSettleLastCheckedPosition = i;
            }
        }
        mSettleList.get(mSettleLastCheckedPosition).put("isChecked","1");
    }

    private void addEvent() {
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarginInterestDialogFragment.this.dismiss();
            }
        });

        closeView.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        // Tapping the checked row does nothing. Otherwise the new row is checked, the old one
        // unchecked and the position moved. Example: "All" at 0 is checked and row 2 is tapped, so
        // mData[2] becomes checked, mData[0] unchecked and mLastCheckedPosition 2.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                if (mLastCheckedPosition == position) return;
                mData.get(position).setChecked(true);
                if (mLastCheckedPosition > -1) {
                    mData.get(mLastCheckedPosition).setChecked(false);
                    adapter1.notifyItemChanged(mLastCheckedPosition);
                }
                mLastCheckedPosition = position;
                adapter1.notifyDataSetChanged();
            }
        });

        // Same single-choice switch for the borrow-type grid, using the "isChecked" text flag
        // instead of a bean field.
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (mTypeLastChechedPosition == i) return;
                mTypeList.get(i).put("isChecked", "1");
                if (mTypeLastChechedPosition > -1) {
                    mTypeList.get(mTypeLastChechedPosition).put("isChecked","0");
                    baseQuickAdapter.notifyItemChanged(mTypeLastChechedPosition);
                }
                mTypeLastChechedPosition = i;
                baseQuickAdapter.notifyDataSetChanged();
            }
        });

        mSettleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (mSettleLastCheckedPosition == i) return;
                mSettleList.get(i).put("isChecked", "1");
                if (mSettleLastCheckedPosition > -1) {
                    mSettleList.get(mSettleLastCheckedPosition).put("isChecked","0");
                    baseQuickAdapter.notifyItemChanged(mSettleLastCheckedPosition);
                }
                mSettleLastCheckedPosition = i;
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends the fetched currencies after "All", then looks for the bean's currency by name. On a
     * match it moves the check there from "All". Example: the bean holds "BTC" and the result is
     * [USDT, BTC], so mData becomes [All, USDT, BTC] and position 2 is checked. With a null or
     * empty result, only the "All" label is compared, and an empty bean currency does not match
     * it.
     */
    private void showCurrency(List<MarginCurrencyBean> result) {
        if (result != null &&  result.size() > 0) {
            mData.addAll(result);
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getMargin_crncy().equals(interestBean.getMargin_crncy())) {
                mData.get(0).setChecked(false);
                mData.get(i).setChecked(true);
                mLastCheckedPosition = i;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getCurrencyList() {
        // Both outcomes go through showCurrency, so the grid is refreshed even when the response
        // is not a success.
        MarginApi.requestMarginCurrencyList("", new SimpleResponseListener<MarginCurrencyListResponse>() {
            @Override
            public void onSuccess(MarginCurrencyListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<MarginCurrencyBean> result = response.getData();
                    showCurrency(result);
                }else {
                    showCurrency(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeview:
                dismiss();
                break;
            // Reset unchecks the current row of each grid and checks row 0. This puts all three
            // grids back on "All" without closing the dialog.
            case R.id.btn_reset:
                if (mTypeList != null && mTypeList.size() > 0) {
                    mTypeList.get(mTypeLastChechedPosition).put("isChecked","0");
                    mTypeAdapter.notifyItemChanged(mTypeLastChechedPosition);
                    mTypeList.get(0).put("isChecked","1");
                    mTypeLastChechedPosition = 0;
                    mTypeAdapter.notifyDataSetChanged();
                }

                if (mSettleList != null && mSettleList.size() > 0) {
                    mSettleList.get(mSettleLastCheckedPosition).put("isChecked", "0");
                    mSettleAdapter.notifyItemChanged(mSettleLastCheckedPosition);
                    mSettleList.get(0).put("isChecked", "1");
                    mSettleLastCheckedPosition = 0;
                    mSettleAdapter.notifyDataSetChanged();
                }

                if (mData != null && mData.size() > 0) {
                    mData.get(mLastCheckedPosition).setChecked(false);
                    adapter.notifyItemChanged(mLastCheckedPosition);
                    mData.get(0).setChecked(true);
                    mLastCheckedPosition = 0;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_complete:
                // Position 0 is the local "All" bean, whose label is not a currency code, so an
                // empty string is stored instead.
                if (mLastCheckedPosition == 0) {
                    interestBean.setMargin_crncy("");
                }else {
                    interestBean.setMargin_crncy(mData.get(mLastCheckedPosition).getMargin_crncy());
                }
                // Both keys are parsed with Integer.parseInt, so dictionary keys must be numeric
                // text or this throws. The "All" rows give 0, matching the bean's defaults.
                interestBean.setSettle_intrst_type(Integer.parseInt(mSettleList.get(mSettleLastCheckedPosition).get("key")));
                interestBean.setMargin_type(Integer.parseInt(mTypeList.get(mTypeLastChechedPosition).get("key")));
                EventBus.getDefault().post(interestBean);
                dismiss();
                break;
        }
    }

    /**
     * Renders the type and period rows: a row whose "isChecked" is "1" gets white text on the blue
     * rounded background, and any other row gets blue text on the light background.
     */
    private class MarginDialogAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

        public MarginDialogAdapter(@Nullable List<Map<String, String>> data) {
            super(R.layout.item_dialog_margin_interest_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String,String> item) {
            helper.setText(R.id.interest_type, item.get("value"));
            if ("1".equals(item.get("isChecked"))) {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_corner_blue);
            } else {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.blue));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_bg_wathet);
            }
        }
    }

    /**
     * Same rendering for currency beans, driven by the bean's own checked flag instead of a map
     * entry.
     */
    private class InterestDialogAdapter extends BaseQuickAdapter<MarginCurrencyBean,BaseViewHolder> {
        public InterestDialogAdapter(@Nullable List<MarginCurrencyBean> data) {
            super(R.layout.item_dialog_margin_interest_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MarginCurrencyBean item) {
            helper.setText(R.id.interest_type, item.getMargin_crncy());
            if (item.isChecked()) {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_corner_blue);
            } else {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.blue));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_bg_wathet);
            }
        }
    }
}
