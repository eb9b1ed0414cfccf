/*
 * Shows a pull-to-refresh, paged list of historical orders backed by
 * HistoryEntrustFragmentPresenter. The presenter talks back through the UI interface this fragment
 * implements. showOrders creates the adapter on its first call and replaces the adapter's data on
 * later calls. The three load-more callbacks forward paging state to the adapter and do nothing
 * until it exists. A pull gesture asks the presenter to reload, and a scroll to the end asks it
 * for the next page. The nested adapter turns each OrderBean into a row and opens the order's
 * detail screen on tap.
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
import io.bhex.app.account.presenter.HistoryEntrustFragmentPresenter;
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
public class HistoryEntrustOrderFragment
    extends BaseFragment<HistoryEntrustFragmentPresenter,HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI>
    implements HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI
    , BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

  /**
   * Pull-to-refresh container; it is also the parent that emptyView is inflated against, so that
   * view gets real layout params.
   */
  private SmartRefreshLayout swipeRefresh;
  private RecyclerView recyclerView;
  /**
   * Stays null until the first showOrders call, which is why every load-more callback checks it
   * first.
   */
  private HistoryEntrustAdapter adapter;
  /**
   * Built once in initViews and handed to the adapter when the adapter is created, so it shows
   * whenever the list is empty.
   */
  private View emptyView;


  @Override
  protected HistoryEntrustFragmentPresenter createPresenter() {
    return new HistoryEntrustFragmentPresenter();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent and attachToRoot false; BaseFragment receives the detached root
    // view.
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
    // A parent is given but attachToRoot is false, so getLayoutParams on the next line returns
    // parent-typed params instead of null; without a parent the height assignment would throw
    // NullPointerException.
    emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout,swipeRefresh,false);
    ViewGroup.LayoutParams params = emptyView.getLayoutParams();
    // Fixes the empty view's height at 200 dp, converted to pixels for the current screen density.
    params.height = PixelUtils.dp2px(200);
    emptyView.setLayoutParams(params);

  }

  @Override
  protected void addEvent() {
    super.addEvent();
    // Only the refresh listener is set here; the load-more listener needs the adapter, so it is
    // registered in showOrders.
    swipeRefresh.setOnRefreshListener(this);
  }

  @Override
  public void onLoadMoreRequested() {
    getPresenter().loadMore();
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    getPresenter().getHistoryEntrustOrders(false);
    // Closes the refresh header after a 1000 ms delay regardless of whether the request has
    // finished, so the spinner never waits on the network.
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
      // With false, the row animation (if one is enabled) runs each time a row appears, not only
      // the first time.
      adapter.isFirstOnly(false);
      adapter.setOnLoadMoreListener(this,recyclerView);
      adapter.setEmptyView(emptyView);
      // The layout manager is set before the adapter so the RecyclerView can lay out rows as soon
      // as it has data.
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      recyclerView.setAdapter(adapter);
    } else {
      adapter.setNewData(opens);
    }
  }

  @Override
  protected HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI getUI() {
    return this;
  }

  /**
   * Binds OrderBean rows into item_history_entrust_order_layout. The two-argument constructor
   * leaves orderType at 0, which shows status text from KlineUtils. Passing 1 switches to mapping
   * raw status codes to string resources.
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
      // The divider is set on both branches because row views are recycled. Example: with 5 items,
      // the row at position 4 hides its divider and positions 0 to 3 show it.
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
      // Status codes "1" to "9", "a" and "b" each map to their own string, and any other value
      // falls back to string_order_status_uk. A null status would throw NullPointerException from
      // the String switch.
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
      // The time string is parsed with Long.valueOf, which throws NumberFormatException on null or
      // non-numeric text, then formatted as time first and date second.
      helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.getTime()), "HH:mm:ss yyyy/MM/dd"));
      helper.setText(R.id.order_price_title, mContext.getString(R.string.string_format_price));
      helper.setText(R.id.order_price, KlineUtils.getPrice(mContext, itemModel));
      helper.setText(R.id.order_deal_average_price_title, mContext.getString(R.string.string_format_deal_average_price));
      helper.setText(R.id.order_deal_average_price, KlineUtils.getAvgPrice(mContext, itemModel));
      // Unlike the other titles, which come from string resources, this title is computed per
      // order by KlineUtils and gets its colon appended here.
      helper.setText(R.id.order_entrust_amount_title, KlineUtils.getEntrustTitle(mContext, itemModel) + ":");
      helper.setText(R.id.order_entrust_amount, KlineUtils.getOrderEntrustAndUnit(itemModel));
      helper.setText(R.id.order_deal_amount_title, mContext.getString(R.string.string_format_deal_amount));
      helper.setText(R.id.order_deal_amount, KlineUtils.getDealAmount(mContext, itemModel));
      // A fresh listener is set on every bind because views are recycled; the final itemModel
      // parameter makes each row open its own order.
      helper.getConvertView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IntentUtils.goOrderDetail(mContext, itemModel);
        }
      });
    }
  }
}
