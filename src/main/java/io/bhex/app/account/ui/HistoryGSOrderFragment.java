/*
 * Shows a pull-to-refresh, paged list of historical orders whose data comes from
 * HistoryGSFragmentPresenter. The row rendering, empty view and paging wiring are the same as the
 * plain history-order fragment. The presenter pushes results through showOrders and reports paging
 * state through loadMoreComplete, loadMoreFailed and loadEnd. Refresh and load-more gestures are
 * turned into presenter calls. Rows are bound by a nested adapter of its own, which is created
 * lazily when the first results arrive.
 */
package io.bhex.app.account.ui;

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
import io.bhex.app.account.presenter.HistoryGSFragmentPresenter;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.List;

/**
 * History entrust order。
 *
 */
public class HistoryGSOrderFragment
    extends BaseFragment<HistoryGSFragmentPresenter,HistoryGSFragmentPresenter.HistoryGSOrderUI>
    implements HistoryGSFragmentPresenter.HistoryGSOrderUI
    , BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

  /**
   * Pull-to-refresh container, and the parent used when inflating emptyView so that view receives
   * layout params.
   */
  private SmartRefreshLayout swipeRefresh;
  private RecyclerView recyclerView;
  /**
   * Null until showOrders first runs; the paging callbacks rely on that null check.
   */
  private HistoryEntrustAdapter adapter;
  /**
   * Empty-state view with a fixed height, attached to the adapter at creation.
   */
  private View emptyView;


  @Override
  protected HistoryGSFragmentPresenter createPresenter() {
    return new HistoryGSFragmentPresenter();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent and not attached; the base fragment takes the returned view as
    // its root.
    return inflater.inflate(R.layout.fragment_entrust_order_layout,null,false);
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
    Bundle bundle = getArguments();
    String symbolId = null;
    if(bundle!=null){
      symbolId = bundle.getString("symbol");
    }
    // Inflating against swipeRefresh without attaching gives the view non-null layout params,
    // which the next lines need to change its height.
    emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout,swipeRefresh,false);
    ViewGroup.LayoutParams params = emptyView.getLayoutParams();
    // Fixed 200 dp height converted to pixels.
    params.height = PixelUtils.dp2px(200);
    emptyView.setLayoutParams(params);

  }

  @Override
  protected void addEvent() {
    super.addEvent();
    // Load-more is wired later in showOrders, once an adapter exists to carry the listener.
    swipeRefresh.setOnRefreshListener(this);
  }

  @Override
  public void onLoadMoreRequested() {
      getPresenter().loadMore();
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    getPresenter().getHistoryEntrustOrders(false);
    // The refresh header is finished after 1000 ms on a timer, independent of the presenter's
    // response.
    refreshLayout.finishRefresh(1000);
  }

  @Override
  public void loadMoreComplete() {
    if(adapter!=null){
      adapter.loadMoreComplete();
    }
  }

  @Override
  public void loadMoreFailed() {
    if(adapter!=null){
      adapter.loadMoreFail();
    }
  }

  @Override
  public void loadEnd() {
    if(adapter!=null){
      adapter.loadMoreEnd();
    }
  }

  @Override
  public void showOrders(List<OrderBean> opens) {
    if (adapter == null) {
      adapter = new HistoryEntrustAdapter(getActivity(), opens,1);
      // false lets a row animation, if enabled, replay whenever a row comes into view.
      adapter.isFirstOnly(false);
      adapter.setOnLoadMoreListener(this,recyclerView);
      adapter.setEmptyView(emptyView);
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      recyclerView.setAdapter(adapter);
    } else {
      adapter.setNewData(opens);
    }
  }

  @Override
  protected HistoryGSFragmentPresenter.HistoryGSOrderUI getUI() {
    return this;
  }

  /**
   * Renders each OrderBean row. orderType 1 resolves statuses from local string resources, and any
   * other value, including the default 0 from the two-argument constructor, defers to
   * KlineUtils.getOrderStatus.
   */
  public static class HistoryEntrustAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    private Context mContext;
    private int  orderType;

    public HistoryEntrustAdapter(Context context, List<OrderBean> data) {
      super(R.layout.item_history_entrust_order_layout, data);
      mContext = context;
    }

    public HistoryEntrustAdapter(Context context, List<OrderBean> data, int orderType1) {
      super(R.layout.item_history_entrust_order_layout, data);
      mContext = context;
      orderType = orderType1;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderBean itemModel) {
      // Both visibility branches are needed because recycled rows keep their earlier state; only
      // the row at index size minus one hides its divider.
      int pos = helper.getAdapterPosition();
      int counts = mData.size();
      if(pos==counts-1){
        helper.setVisible(R.id.item_divider,false);
      }else {
        helper.setVisible(R.id.item_divider,true);
      }
      helper.setText(R.id.order_name, itemModel.getBaseTokenName() + " / " + itemModel.getQuoteTokenName());
      helper.setTextColor(R.id.order_type, KlineUtils.getBuyOrSellColor(mContext, itemModel.getSide()));
      helper.setText(R.id.order_type, KlineUtils.getPriceModeTxt(mContext, itemModel.getType()) + " " + KlineUtils.getBuyOrSellTxt(mContext, itemModel.getSide()));
      // Codes "1" to "9", "a" and "b" pick their own string, unmatched codes show
      // string_order_status_uk, and a null code makes the String switch throw
      // NullPointerException.
      if (orderType == 1) {
        int statusId = R.string.string_order_status_uk;
        switch (itemModel.getStatus()) {
          case "1":
            statusId = R.string.string_order_status_1;
            break;
          case "2":
            statusId = R.string.string_order_status_2;
            break;
          case "3":
            statusId = R.string.string_order_status_3;
            break;
          case "4":
            statusId = R.string.string_order_status_4;
            break;
          case "5":
            statusId = R.string.string_order_status_5;
            break;
          case "6":
            statusId = R.string.string_order_status_6;
            break;
          case "7":
            statusId = R.string.string_order_status_7;
            break;
          case "8":
            statusId = R.string.string_order_status_8;
            break;
          case "9":
            statusId = R.string.string_order_status_9;
            break;
          case "a":
            statusId = R.string.string_order_status_a;
            break;
          case "b":
            statusId = R.string.string_order_status_b;
            break;
        }
        helper.setText(R.id.order_status, mContext.getResources().getString(statusId));
      } else {
        String tip = KlineUtils.getOrderStatus(mContext, itemModel);
        helper.setText(R.id.order_status, tip);
      }
      // getTime must hold a numeric string, since Long.valueOf throws NumberFormatException
      // otherwise.
      helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.getTime()), "HH:mm:ss yyyy/MM/dd"));
      helper.setText(R.id.order_price_title, mContext.getString(R.string.string_format_price));
      helper.setText(R.id.order_price, KlineUtils.getPrice(mContext, itemModel));
      helper.setText(R.id.order_deal_average_price_title, mContext.getString(R.string.string_format_deal_average_price));
      helper.setText(R.id.order_deal_average_price, KlineUtils.getAvgPrice(mContext, itemModel));
      // This title text is computed per order by KlineUtils, with a colon appended.
      helper.setText(R.id.order_entrust_amount_title, KlineUtils.getEntrustTitle(mContext, itemModel) + ":");
      helper.setText(R.id.order_entrust_amount, KlineUtils.getOrderEntrustAndUnit(itemModel));
      helper.setText(R.id.order_deal_amount_title, mContext.getString(R.string.string_format_deal_amount));
      helper.setText(R.id.order_deal_amount, KlineUtils.getDealAmount(mContext, itemModel));
      // Rebound on every bind so a recycled row opens the detail of the order it currently shows.
      helper.getConvertView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IntentUtils.goOrderDetail(mContext, itemModel);
        }
      });
    }
  }
}
