/*
 * Lists one token's asset records of a single kind, chosen by the tab type and token id in the
 * fragment arguments, with paging and a tap-through to a detail screen. The list is requested from
 * the presenter in initViews, on every onResume and whenever the host notifies through
 * onNotifyActivity. The presenter answers through showRecordList and reports paging through
 * loadComplete, loadEnd and loadFailed. The adapter is built from the first non-null list and
 * reused afterwards, and tabType decides both the row sign and which detail screen opens.
 */
package io.bhex.app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AssetRecordFragmentPresenter;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.trade.bean.RecordBeanResponse;

import java.util.List;

public class AssetRecordFragment extends
        BaseFragment<AssetRecordFragmentPresenter, AssetRecordFragmentPresenter.AssetRecordFragmentUI>
        implements AssetRecordFragmentPresenter.AssetRecordFragmentUI, BaseQuickAdapter.RequestLoadMoreListener, BaseFragment.NotifyActivity {
    private RecyclerView recyclerView;
    /**
     * Read from the RECORD_TAB_TYPE argument; 0, 1 and 3 change how rows are drawn, and 3 picks
     * the purchase detail screen.
     */
    private int tabType;// 0是充值记录
    /**
     * Replaced by each list from showRecordList; the click listener reads rows from it.
     */
    private List<RecordBeanResponse.RecordItem> recordItemList;
    private RecordAdapter adapter;
    private View emptyView;
    /**
     * Argument key under which the token id is passed in.
     */
    public static String KEY_ASSET_TOKENID = "tokenId";
    private String tokenId;

    @Override
    protected AssetRecordFragmentPresenter createPresenter() {
        return new AssetRecordFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root attributes are not applied against the
        // container.
        return inflater.inflate(R.layout.acitivity_asset_record_fragment, null, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment so the host can ask it to reload through onNotifyActivity.
        setOnNotifyActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the first page each time the fragment comes back into view, with false marking a
        // fresh load rather than paging.
        getPresenter().getRecord(tabType, tokenId, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments tabType stays 0 and tokenId stays null, and no request is sent
            // here.
            tabType = bundle.getInt("RECORD_TAB_TYPE", 0);
            tokenId = bundle.getString(KEY_ASSET_TOKENID);
            getPresenter().getRecord(tabType, tokenId, false);
        }
        LinearLayout rootView = (LinearLayout) viewFinder.find(R.id.rootView);
        // Inflated against rootView only to get layout params; the adapter shows it when the list
        // is empty.
        emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_layout, rootView, false);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);
    }

    @Override
    public void showRecordList(List<RecordBeanResponse.RecordItem> list) {
        // A null list leaves the current rows in place.
        if (list == null) {
            return;
        }
        recordItemList = list;

        // The first list builds and attaches the adapter; later lists only swap its data.
        if (adapter == null) {
            adapter = new RecordAdapter(recordItemList);
            adapter.isFirstOnly(false);
            // Paging is on from the start; reaching the bottom calls onLoadMoreRequested.
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEnableLoadMore(true);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Checks the position against the latest list and skips null rows before
                    // opening a detail screen.
                    if (position < recordItemList.size()){
                        if (recordItemList.get(position) != null) {
                            // 3: purchase record
                            if (tabType == 3) {
                                IntentUtils.goAssetPurchaseDetail(getActivity(),tabType,recordItemList.get(position));
                            } else {//充值提现订单
                                IntentUtils.goAssetWithdrawDetail(getActivity(),tabType,recordItemList.get(position));
                            }
                        }
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(recordItemList);
        }

    }

    /**
     * Asks for the next page with true; the answer comes through showRecordList and one of the
     * three load callbacks.
     */
    @Override
    public void onLoadMoreRequested() {
        // 开始上拉加载更多
        getPresenter().loadMore(tabType, tokenId, true);
    }

    @Override
    public void loadComplete() {
        // Each paging callback is ignored until the first list has built the adapter.
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void loadFailed() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onNotifyActivity() {
        if (getPresenter() != null) {
            // Host-triggered refresh, guarded for a presenter that has not been created yet.
            getPresenter().getRecord(tabType, tokenId, false);
        }
    }

    private class RecordAdapter extends BaseQuickAdapter<RecordBeanResponse.RecordItem, BaseViewHolder> {

        RecordAdapter(List<RecordBeanResponse.RecordItem> data) {
            super(R.layout.item_asset_token_record_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, RecordBeanResponse.RecordItem item) {
            String quantity = item.getQuantity();
            // Type 0 rows get a plus sign and the confirmations in brackets, for example a status
            // followed by (2/6) for 2 of 6 required confirmations. Type 1 gets a minus sign and
            // type 3 a plus sign. Any other type shows the raw quantity and leaves the status
            // label unset.
            if (tabType == 0) {
                quantity = "+" + quantity;
                holder.setText(R.id.item_asset_record_type, item.getStatusDesc() + "(" + item.confirmNum + "/" + item.requiredConfirmNum + ")");
            } else if (tabType == 1) {
                quantity = "-" + quantity;
                holder.setText(R.id.item_asset_record_type, item.getStatusDesc());
            } else if (tabType == 3) {
                quantity = "+" + quantity;
                holder.setText(R.id.item_asset_record_type, item.getStatusDesc());
            }
            // mData is the adapter's own data list, so the divider is hidden only on the last row:
            // with 5 rows, that is position 4.
            holder.setVisible(R.id.item_divider, holder.getAdapterPosition() != mData.size() - 1);
            holder.setText(R.id.item_asset_record_amount, quantity);
            holder.setText(R.id.item_asset_record_time, DateUtils.getSimpleTimeFormat(Long.valueOf(item.getTime()),"HH:mm:ss yyyy/MM/dd"));
        }
    }

    @Override
    protected AssetRecordFragmentPresenter.AssetRecordFragmentUI getUI() {
        return this;
    }
}
