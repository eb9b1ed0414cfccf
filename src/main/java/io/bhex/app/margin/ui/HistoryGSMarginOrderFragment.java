/*
 * Lists a user's historical margin orders in a pull-to-refresh list with load-more paging, and
 * opens an order detail screen when a row is tapped. The fragment is the UI side of
 * HistoryGSMarginFragmentPresenter: a pull calls getHistoryEntrustOrders(false), reaching the end
 * of the list calls loadMore, and results come back through showOrders and the three load-more
 * state callbacks. The nested adapter exists only after the first showOrders call, so the
 * load-more callbacks do nothing before data arrives. Each row formats its fields through
 * KlineUtils and DateUtils.
 */
package io.bhex.app.margin.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.margin.presenter.HistoryGSMarginFragmentPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

public class HistoryGSMarginOrderFragment extends BaseFragment<HistoryGSMarginFragmentPresenter, HistoryGSMarginFragmentPresenter.HistoryGSOrderUI>
        implements HistoryGSMarginFragmentPresenter.HistoryGSOrderUI, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Created by the first showOrders call and null until then, which is why every load-more
     * callback checks it.
     */
    private HistoryEntrustAdapter adapter;

    @Override
    protected HistoryGSMarginFragmentPresenter createPresenter() {
        return new HistoryGSMarginFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrust_order_layout, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        recyclerView = viewFinder.find(R.id.recyclerView);
        Bundle args = getArguments();
        String symbol = null;
        if (args != null) {
            symbol = args.getString("symbol");
        }
        // Inflating against swipeRefresh without attaching gives the view non-null layout params,
        // which the next lines resize to 200dp; the view is handed to the adapter as its empty
        // view only when the adapter is built.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        lp.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(lp);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Only the refresh listener is wired here; load-more is registered on the adapter when
        // showOrders builds it.
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter calls this when the list scrolls to its end, and its footer stays in the
        // loading state until loadMoreComplete, loadMoreFailed or loadEnd resets it.
        getPresenter().loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getPresenter().getHistoryEntrustOrders(false);
        // The spinner closes after a fixed 1000 ms delay, whether or not the request has finished
        // or failed by then.
        refreshlayout.finishRefresh(1000);
    }

    /**
     * These three map the paging outcome onto the adapter's load-more footer: complete allows
     * another request, fail puts the footer in its failure state, and end stops further requests.
     */
    @Override
    public void loadMoreComplete() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void loadEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }


    @Override
    public void showOrders(List<OrderBean> orders) {
        // The first delivery builds the adapter, gives the list a linear layout and registers
        // load-more against recyclerView. Later deliveries replace the whole data set through
        // setNewData, so orders must be the complete list to show and not only the newest page.
        if (adapter == null) {
            // Passing orderType 1 makes convert use its own status switch.
            adapter = new HistoryEntrustAdapter(getActivity(), orders, 1);
            // With false, the item animation runs again whenever a row reappears, not only the
            // first time it is shown.
            adapter.isFirstOnly(false);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEmptyView(emptyView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(orders);
        }
    }

    @Override
    protected HistoryGSMarginFragmentPresenter.HistoryGSOrderUI getUI() {
        return this;
    }


    /**
     * Binds one OrderBean to each row of item_history_entrust_order_layout. The two-argument
     * constructor leaves orderType at 0, so its rows take their status text from
     * KlineUtils.getOrderStatus instead of the local switch.
     */
    public static class HistoryEntrustAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

        private Context mContext;
        private int orderType;//orderType 1:历史委单

        public HistoryEntrustAdapter(Context context, List<OrderBean> datas) {
            super(R.layout.item_history_entrust_order_layout, datas);
            mContext = context;
        }

        public HistoryEntrustAdapter(Context context, List<OrderBean> datas, int orderType) {
            super(R.layout.item_history_entrust_order_layout, datas);
            mContext = context;
            this.orderType = orderType;
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderBean itemModel) {
            // Subtracting the header count turns the adapter position into a data index. For
            // example, with no header and 5 orders, position 4 gives index 4, which equals 5 - 1,
            // so that row's divider is hidden.
            int position = holder.getAdapterPosition();
            // The divider is hidden only on the last data row.
            holder.setVisible(R.id.item_divider, !(position - getHeaderLayoutCount() == mData.size() - 1));
            holder.setText(R.id.order_name, itemModel.getBaseTokenName() + " / " + itemModel.getQuoteTokenName());
            holder.setTextColor(R.id.order_type, KlineUtils.getBuyOrSellColor(mContext, itemModel.getSide()));
            holder.setText(R.id.order_type, KlineUtils.getPriceModeTxt(mContext, itemModel.getType()) + " " + KlineUtils.getBuyOrSellTxt(mContext, itemModel.getSide()));

            if (orderType == 1) {
                // Each listed status code maps to its own string_order_status_* resource; any code
                // not listed keeps this fallback.
                int statusTxt = R.string.string_order_status_uk;
                switch (itemModel.getStatus()) {
                    case "1":
                        statusTxt = R.string.string_order_status_1;
                        break;
                    case "2":
                        statusTxt = R.string.string_order_status_2;
                        break;
                    case "3":
                        statusTxt = R.string.string_order_status_3;
                        break;
                    case "4":
                        statusTxt = R.string.string_order_status_4;
                        break;
                    case "5":
                        statusTxt = R.string.string_order_status_5;
                        break;
                    case "6":
                        statusTxt = R.string.string_order_status_6;
                        break;
                    case "7":
                        statusTxt = R.string.string_order_status_7;
                        break;
                    case "8":
                        statusTxt = R.string.string_order_status_8;
                        break;
                    case "9":
                        statusTxt = R.string.string_order_status_9;
                        break;
                    case "a":
                        statusTxt = R.string.string_order_status_a;
                        break;
                    case "b":
                        statusTxt = R.string.string_order_status_b;
                        break;
                    default:
                        break;
                }
                holder.setText(R.id.order_status, mContext.getResources().getString(statusTxt));
            } else {
                holder.setText(R.id.order_status, KlineUtils.getOrderStatus(mContext, itemModel));
            }


            // The time is converted with Long.valueOf and shown with the time of day before the
            // date.
            holder.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.getTime()), "HH:mm:ss yyyy/MM/dd"));

            holder.setText(R.id.order_price_title, mContext.getString(R.string.string_format_price));
            holder.setText(R.id.order_price, KlineUtils.getPrice(mContext, itemModel));

            holder.setText(R.id.order_deal_average_price_title, mContext.getString(R.string.string_format_deal_average_price));
            holder.setText(R.id.order_deal_average_price, KlineUtils.getAvgPrice(mContext, itemModel));

            // The entrust title is chosen per order by KlineUtils and gets its colon here, while
            // the other titles come with their formatting from string resources.
            holder.setText(R.id.order_entrust_amount_title, KlineUtils.getEntrustTitle(mContext, itemModel) + ":");
            holder.setText(R.id.order_entrust_amount, KlineUtils.getOrderEntrustAndUnit(itemModel));

            holder.setText(R.id.order_deal_amount_title, mContext.getString(R.string.string_format_deal_amount));
            holder.setText(R.id.order_deal_amount, KlineUtils.getDealAmount(mContext, itemModel));

            // A new listener is set on every bind because row views are recycled; each one
            // captures this call's itemModel, so a tap opens the detail of the row currently
            // shown.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.goOrderDetail(mContext, itemModel);
                }
            });

        }

    }
}
