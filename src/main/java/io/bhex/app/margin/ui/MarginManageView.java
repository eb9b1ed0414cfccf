/*
 * Builds and runs a filter panel for margin records and writes the chosen filters back into a
 * MarginManageBean. The panel's sections depend on the bean's selectType: 0 shows only loan
 * status, 1 shows currency, margin type and settle interest type, and 2 shows currency and a loan
 * id field. The three option lists come from constant dictionaries, each headed by an "all" entry
 * keyed "0". The currency list may be filled from the server. Each list keeps a single selection
 * by remembering the index of its checked item. Reset returns every list to index 0, and complete
 * copies the selections into the bean, posts it on EventBus and asks the listener to dismiss.
 */
package io.bhex.app.margin.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.margin.bean.MarginManageBean;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginCurrencyBean;
import io.bhex.sdk.margin.bean.MarginCurrencyListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no view until initView() is called; every other method relies on the widgets and adapters
 * that call creates.
 */
public class MarginManageView implements View.OnClickListener {

    private Context mContext;
    private MarginManageBean mBean;

    /**
     * Index 0 is always the local "all" placeholder; server currencies are appended after it, so
     * position 0 means no currency filter.
     */
    private List<MarginCurrencyBean> mData;

    private LinearLayout mCurrencyLL;
    private RecyclerView mCurrencyRv;
    private InterestDialogAdapter adapter;
    private LinearLayout mTypeLL;
    private RecyclerView mMarginTypeRv;
    private MarginDialogAdapter mTypeAdapter;
    private LinearLayout mSettleInterestLL;//settleintrsttype
    private RecyclerView mSettleTypeRv;
    private MarginDialogAdapter mSettleAdapter;
    private LinearLayout mLoanIdLL;
    private EditText mLoanIdEt;
    private LinearLayout mLoanStatusLL;
    private RecyclerView mLoanRv;
    private MarginDialogAdapter mLoanAdapter;
    private View closeView;
    //重置和完成按钮
    private Button mResetBtn, mCompleteBtn;

    /**
     * Index into mData of the checked currency; starts at 0 to match the "all" entry being checked
     * at construction.
     */
    private int mLastCheckedPosition = 0;//上一个选中的币种

    /**
     * Invoked without a null check on close and on complete, so a listener must be set before
     * either can be tapped.
     */
    private OnDismissListener mOnDismissListener;
    /**
     * Each map carries "key" (the dictionary code, "0" for all), "value" (the label shown) and,
     * once touched, "isChecked" as "1" or "0".
     */
    private List<Map<String, String>> mTypeList, mSettleList, mLoanList;
    /**
     * Same role as mLastCheckedPosition but for mTypeList; the two settle and loan fields below do
     * this for their own lists.
     */
    private int mTypeLastChechedPosition = 0;//marginType上次选中的position
    private int mSettleLastCheckedPosition = 0;//settleintrsttype上次选中的position
    private int mLoanLastCheckPosition = 0;//loansts上次选中的position

    public MarginManageView(Context context, MarginManageBean bean) {
        mContext = context;
        mBean = bean;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * The order matters: initView(view) creates the adapters that addEvent() attaches listeners
     * to, and the currency request is skipped for selectType 0 because the currency section is
     * hidden then.
     */
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_margin_manage_layout, null, false);
        initView(view);
        addEvent();
        if (mBean.getSelectType() != 0) {
            getCurrencyList();
        }
        return view;
    }

    private void initView(View view) {
        closeView = view.findViewById(R.id.closeview);
        mResetBtn = view.findViewById(R.id.btn_reset);
        mCurrencyLL = view.findViewById(R.id.margin_currency_ll);
        mTypeLL = view.findViewById(R.id.margin_type_ll);
        mLoanIdLL = view.findViewById(R.id.margin_loan_id_ll);
        mLoanStatusLL = view.findViewById(R.id.margin_loan_status_ll);
        mSettleInterestLL = view.findViewById(R.id.margin_settle_interest_type_ll);
        mCompleteBtn = view.findViewById(R.id.btn_complete);
        mLoanIdEt = view.findViewById(R.id.margin_loan_id_et);

        mCurrencyRv = view.findViewById(R.id.margin_currency_recyclerview);
        mCurrencyRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        mMarginTypeRv = view.findViewById(R.id.margin_type_recyclerview);
        mMarginTypeRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        mSettleTypeRv = view.findViewById(R.id.settle_type_recyclerview);
        mSettleTypeRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        mLoanRv = view.findViewById(R.id.loan_status_recyclerview);
        mLoanRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The "all" entry is created checked so the currency grid has a default selection before,
        // or without, any server data.
        mData = new ArrayList<>();
        MarginCurrencyBean all = new MarginCurrencyBean();
        all.setMargin_crncy(mContext.getResources().getString(R.string.string_all));
        all.setChecked(true);
        mData.add(all);
        adapter = new InterestDialogAdapter(mData);
        mCurrencyRv.setAdapter(adapter);
        // Any selectType other than 0 or 1 falls into the last branch and gets the currency and
        // loan id layout.
        if (mBean.getSelectType() == 0) {
            mCurrencyLL.setVisibility(View.GONE);
            mTypeLL.setVisibility(View.GONE);
            mSettleInterestLL.setVisibility(View.GONE);
            mLoanIdLL.setVisibility(View.GONE);
            mLoanStatusLL.setVisibility(View.VISIBLE);
        } else if (mBean.getSelectType() == 1) {
            mCurrencyLL.setVisibility(View.VISIBLE);
            mTypeLL.setVisibility(View.VISIBLE);
            mSettleInterestLL.setVisibility(View.VISIBLE);
            mLoanIdLL.setVisibility(View.GONE);
            mLoanStatusLL.setVisibility(View.GONE);
        } else {
            mCurrencyLL.setVisibility(View.VISIBLE);
            mTypeLL.setVisibility(View.GONE);
            mSettleInterestLL.setVisibility(View.GONE);
            mLoanIdLL.setVisibility(View.VISIBLE);
            mLoanStatusLL.setVisibility(View.GONE);
        }
        // Lists must be built before initSelected() marks them, and both must run before the
        // adapters below are created so the first draw shows the saved selection.
        initData();
        initSelected();
        // Restores the bean's previous loan id so reopening the panel keeps the typed value.
        mLoanIdEt.setText(mBean.getLoanId());
        mTypeAdapter = new MarginDialogAdapter(mTypeList);
        mMarginTypeRv.setAdapter(mTypeAdapter);

        mSettleAdapter = new MarginDialogAdapter(mSettleList);
        mSettleTypeRv.setAdapter(mSettleAdapter);

        mLoanAdapter = new MarginDialogAdapter(mLoanList);
        mLoanRv.setAdapter(mLoanAdapter);

    }

    /**
     * Each list gets the "all" entry at index 0, then one map per dictionary entry in whatever
     * order the dictionary's key set yields. A null dictionary leaves only the "all" entry, so
     * complete() can still read index 0.
     */
    private void initData() {
        mTypeList = new ArrayList<>();
        Map<String, String> allMap = new HashMap<>();
        allMap.put("key", "0");
        allMap.put("value", mContext.getResources().getString(R.string.string_all));
        mTypeList.add(allMap);
        // The margin_type dictionary maps codes to labels. For example, an entry "1" to a label
        // becomes a map with key "1" and that label as value.
        Map<String, String> type = GSConstantDataManager.getInstance().getDict("margin_type");
        if (null != type) {
            Set<String> set = type.keySet();
            for (String key : set) {
                Map<String, String> map = new HashMap<>();
                map.put("key", key);
                map.put("value", type.get(key));
                mTypeList.add(map);
            }
        }


        mSettleList = new ArrayList<>();
        Map<String, String> settleAllMap = new HashMap<>();
        settleAllMap.put("key", "0");
        settleAllMap.put("value", mContext.getResources().getString(R.string.string_all));
        mSettleList.add(settleAllMap);
        Map<String, String> settle = GSConstantDataManager.getInstance().getDict("settle_intrst_type");
        if (null != settle) {
            Set<String> set = settle.keySet();
            for (String key : set) {
                Map<String, String> map = new HashMap<>();
                map.put("key", key);
                map.put("value", settle.get(key));
                mSettleList.add(map);
            }
        }

        mLoanList = new ArrayList<>();
        Map<String, String> loanAllMap = new HashMap<>();
        loanAllMap.put("key", "0");
        loanAllMap.put("value", mContext.getResources().getString(R.string.string_all));
        mLoanList.add(loanAllMap);
        Map<String, String> loan = GSConstantDataManager.getInstance().getDict("margin_loan_status");
        if (null != loan) {
            Set<String> set = loan.keySet();
            for (String key : set) {
                Map<String, String> map = new HashMap<>();
                map.put("key", key);
                map.put("value", loan.get(key));
                mLoanList.add(map);
            }
        }
    }

    /**
     * Matches each list's keys against the bean's stored int codes turned into strings. For
     * example, a marginType of 0 matches the "all" entry at index 0. If nothing matches, no item
     * is highlighted and the stored position keeps its earlier value of 0.
     */
    private void initSelected() {
        //初始化marginType选中项
        for (int i = 0; i < mTypeList.size(); i++) {
            if (mTypeList.get(i).get("key").equals(String.valueOf(mBean.getMarginType()))) {
                mTypeList.get(i).put("isChecked", "1");
                mTypeLastChechedPosition = i;
            }
        }

        //初始化settleintrsttype选中项
        for (int i = 0; i < mSettleList.size(); i++) {
            if (mSettleList.get(i).get("key").equals(String.valueOf(mBean.getSettleInterestType()))) {
                mSettleList.get(i).put("isChecked", "1");
                mSettleLastCheckedPosition = i;
            }
        }

        //初始化loansts选中项
        for (int i = 0; i < mLoanList.size(); i++) {
            if (mLoanList.get(i).get("key").equals(String.valueOf(mBean.getMarginLoanStatus()))) {
                mLoanList.get(i).put("isChecked", "1");
                mLoanLastCheckPosition = i;
            }
        }
    }

    //添加点击事件
    private void addEvent() {
        closeView.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        // Keeps a single checked currency. A tap on the current item does nothing. Otherwise the
        // tapped item is checked, the old one is unchecked and the index moves. For example, going
        // from 0 to 2 checks item 2, clears item 0 and stores 2.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mLastCheckedPosition == position) {
                    return;
                }
                mData.get(position).setChecked(true);
                if (mLastCheckedPosition > -1) {
                    mData.get(mLastCheckedPosition).setChecked(false);
                    adapter.notifyItemChanged(mLastCheckedPosition);
                }
                mLastCheckedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        // Same single-selection rule as the currency grid, applied to the "isChecked" flags in
        // mTypeList.
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mTypeLastChechedPosition == position) {
                    return;
                }
                mTypeList.get(position).put("isChecked", "1");
                if (mTypeLastChechedPosition > -1) {
                    mTypeList.get(mTypeLastChechedPosition).put("isChecked", "0");
                    adapter.notifyItemChanged(mTypeLastChechedPosition);
                }
                mTypeLastChechedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        // Single selection for the settle interest type list, using the same steps as the margin
        // type list.
        mSettleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mSettleLastCheckedPosition == position) {
                    return;
                }
                mSettleList.get(position).put("isChecked", "1");
                if (mSettleLastCheckedPosition > -1) {
                    mSettleList.get(mSettleLastCheckedPosition).put("isChecked", "0");
                    adapter.notifyItemChanged(mSettleLastCheckedPosition);
                }
                mSettleLastCheckedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        // Single selection for the loan status list, using the same steps as the margin type list.
        mLoanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mLoanLastCheckPosition == position) {
                    return;
                }
                mLoanList.get(position).put("isChecked", "1");
                if (mLoanLastCheckPosition > -1) {
                    mLoanList.get(mLoanLastCheckPosition).put("isChecked", "0");
                    adapter.notifyItemChanged(mLoanLastCheckPosition);
                }
                mLoanLastCheckPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because one listener instance serves the close view and both
        // buttons.
        switch (v.getId()) {
            case R.id.btn_reset:
                reset();
                break;
            case R.id.btn_complete:
                complete();
                break;
            case R.id.closeview:
                // Closing this way leaves the bean unchanged and posts nothing, unlike complete().
                mOnDismissListener.onDismiss();
                break;
        }
    }

    //重置
    private void reset() {
        // Clears the old flag before checking index 0. Without that, two items would show as
        // checked, since the flags live in the shared maps. All sections are reset, including
        // hidden ones.
        if (null != mLoanList && mLoanList.size() > 0) {
            mLoanList.get(mLoanLastCheckPosition).put("isChecked", "0");
            mLoanAdapter.notifyItemChanged(mLoanLastCheckPosition);
            mLoanList.get(0).put("isChecked", "1");
            mLoanLastCheckPosition = 0;
            mLoanAdapter.notifyDataSetChanged();
        }
        if (null != mTypeList && mTypeList.size() > 0) {
            mTypeList.get(mTypeLastChechedPosition).put("isChecked", "0");
            mTypeAdapter.notifyItemChanged(mTypeLastChechedPosition);
            mTypeList.get(0).put("isChecked", "1");
            mTypeLastChechedPosition = 0;
            mTypeAdapter.notifyDataSetChanged();
        }
        if (null != mSettleList && mSettleList.size() > 0) {
            mSettleList.get(mSettleLastCheckedPosition).put("isChecked", "0");
            mSettleAdapter.notifyItemChanged(mSettleLastCheckedPosition);
            mSettleList.get(0).put("isChecked", "1");
            mSettleLastCheckedPosition = 0;
            mSettleAdapter.notifyDataSetChanged();
        }
        // Resets the loan id field and the currency grid too, which returns every section to its
        // "all" or empty state.
        mLoanIdEt.setText("");
        if (null != mData && mData.size() > 0) {
            mData.get(mLastCheckedPosition).setChecked(false);
            mData.get(0).setChecked(true);
            mLastCheckedPosition = 0;
            adapter.notifyDataSetChanged();
        }
    }

    //完成按钮点击事件
    private void complete() {

        // Fields whose sections are hidden for the current selectType are zeroed or emptied, so
        // the posted bean carries only the filters the user could see. Keys are parsed as ints, so
        // each dictionary key must be a numeric string; "all" gives 0.
        if (mBean.getSelectType() == 0) {
            mBean.setMarginLoanStatus(Integer.parseInt(mLoanList.get(mLoanLastCheckPosition).get("key")));
            mBean.setMarginType(0);
            mBean.setSettleInterestType(0);
            mBean.setLoanId("");
            mBean.setCurrency("");
        } else if (mBean.getSelectType() == 1) {
            mBean.setMarginLoanStatus(0);
            mBean.setMarginType(Integer.parseInt(mTypeList.get(mTypeLastChechedPosition).get("key")));
            mBean.setSettleInterestType(Integer.parseInt(mSettleList.get(mSettleLastCheckedPosition).get("key")));
            // Reads the loan id field even though selectType 1 hides it, so the value restored
            // from the bean in initView is passed through.
            mBean.setLoanId(mLoanIdEt.getText().toString().trim());
            // Position 0 is the "all" placeholder, which is sent as an empty currency rather than
            // its label.
            if (mLastCheckedPosition == 0) {
                mBean.setCurrency("");
            } else {
                mBean.setCurrency(mData.get(mLastCheckedPosition).getMargin_crncy());
            }
        } else if (mBean.getSelectType() == 2) {
            mBean.setMarginLoanStatus(0);
            mBean.setMarginType(0);
            mBean.setSettleInterestType(0);
            mBean.setLoanId(mLoanIdEt.getText().toString().trim());
            if (mLastCheckedPosition == 0) {
                mBean.setCurrency("");
            } else {
                mBean.setCurrency(mData.get(mLastCheckedPosition).getMargin_crncy());
            }
        }
        // Posts the same bean instance that was passed in and mutated above, so subscribers
        // receive the caller's object.
        EventBus.getDefault().post(mBean);
        mOnDismissListener.onDismiss();
    }

    //把数据显示在ui上
    private void showCurrency(List<MarginCurrencyBean> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getMargin_crncy().equals(mBean.getCurrency())) {
                mData.get(0).setChecked(false);
                mData.get(i).setChecked(true);
                mLastCheckedPosition = i;
            }
        }
        adapter.notifyDataSetChanged();
    }

    //获取币种列表
    private void getCurrencyList() {
        // The response arrives asynchronously after initView() has returned the view. A response
        // that is not a success still calls showCurrency(null), so the saved-currency matching
        // always runs once the call completes.
        MarginApi.requestMarginCurrencyList("", new SimpleResponseListener<MarginCurrencyListResponse>() {
            @Override
            public void onSuccess(MarginCurrencyListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<MarginCurrencyBean> data = response.getData();
                    showCurrency(data);
                } else {
                    showCurrency(null);
                }
            }
        });
    }

    /**
     * Draws currency chips from MarginCurrencyBean. A checked item gets blue text and the blue
     * stroke background, and the rest get dark text and the other background.
     */
    private class InterestDialogAdapter extends BaseQuickAdapter<MarginCurrencyBean, BaseViewHolder> {

        public InterestDialogAdapter(@Nullable List<MarginCurrencyBean> data) {
            super(R.layout.item_dialog_margin_interest_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MarginCurrencyBean item) {
            helper.setText(R.id.interest_type, item.getMargin_crncy());
            if (item.isChecked()) {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.blue));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_bg_blue_stroke);
            } else {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.dark));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_bg_wathet);
            }
        }
    }

    /**
     * Draws the dictionary-backed options from the maps built in initData. An item counts as
     * checked only when "isChecked" equals "1", so a missing flag reads as unchecked.
     */
    private class MarginDialogAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

        public MarginDialogAdapter(@Nullable List<Map<String, String>> data) {
            super(R.layout.item_dialog_margin_interest_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, String> item) {
            helper.setText(R.id.interest_type, item.get("value"));
            if ("1".equals(item.get("isChecked"))) {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.blue));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_bg_blue_stroke);
            } else {
                helper.setTextColor(R.id.interest_type, mContext.getResources().getColor(R.color.dark));
                helper.setBackgroundRes(R.id.interest_type, R.drawable.btn_bg_wathet);
            }
        }
    }

    /**
     * Called when the panel should close, both from the close view and after complete() has posted
     * the bean.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
