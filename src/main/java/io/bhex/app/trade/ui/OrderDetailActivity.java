/*
 * Reads a serialized OrderBean from the intent, fills the header views from it through KlineUtils,
 * and sets up a fill list whose adapter shares the deals field. OrderDetailPresenter reads the
 * order id through getOrderId and delivers the fills to showDeals, which refills deals in place.
 * Each fill row combines the fill's numbers with the order's token names.
 */
package io.bhex.app.trade.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.trade.presenter.OrderDetailPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

/**
 * One order (EXTRA_ORDER): pair, side, price, quantities, status, and the list of its fills.
 */
public class OrderDetailActivity extends BaseActivity<OrderDetailPresenter, OrderDetailPresenter.OrderDetailUI>
        implements OrderDetailPresenter.OrderDetailUI {
    /**
     * Intent key. The extra must hold an OrderBean, because initView casts it and reads its fields
     * directly.
     */
    public static final String EXTRA_ORDER = "order";

    /**
     * Set once in initView. getOrderId and the row binder both read it afterwards.
     */
    private OrderBean order;
    private final List<OrderDealDetailResponse.DealBean> deals = new ArrayList<>();
    private BaseQuickAdapter<OrderDealDetailResponse.DealBean, BaseViewHolder> adapter;

    @Override
    protected OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    @Override
    protected OrderDetailPresenter.OrderDetailUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_detail_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        order = (OrderBean) getIntent().getSerializableExtra(EXTRA_ORDER);
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_order_detail));
        viewFinder.textView(R.id.order_name).setText(order.getBaseTokenName() + " / " + order.getQuoteTokenName());
        // Price mode and side share one view, joined by a space: first the mode text, then the
        // side text. The view is coloured by side.
        viewFinder.textView(R.id.order_type).setText(KlineUtils.getPriceModeTxt(this, order.getType()) + " "
                + KlineUtils.getBuyOrSellTxt(this, order.getSide()));
        viewFinder.textView(R.id.order_type).setTextColor(KlineUtils.getBuyOrSellColor(this, order.getSide()));
        viewFinder.textView(R.id.order_price).setText(KlineUtils.getPrice(this, order));
        viewFinder.textView(R.id.order_entrust_amount).setText(KlineUtils.getOrderEntrustAndUnit(order));
        viewFinder.textView(R.id.order_deal_amount).setText(KlineUtils.getDealAmount(this, order));
        viewFinder.textView(R.id.order_deal_average_price).setText(KlineUtils.getAvgPrice(this, order));
        viewFinder.textView(R.id.order_status).setText(KlineUtils.getOrderStatus(this, order));

        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built on the deals list, so showDeals only has to refill that list and notify the
        // adapter.
        adapter = new BaseQuickAdapter<OrderDealDetailResponse.DealBean, BaseViewHolder>(R.layout.item_order_deal_layout, deals) {
            @Override
            protected void convert(BaseViewHolder helper, OrderDealDetailResponse.DealBean item) {
                // Only a time made entirely of digits is parsed as a long and formatted. A null
                // time or any other text, such as "abc", leaves the time cell empty.
                String time = item.getTime();
                helper.setText(R.id.deal_time, time != null && time.matches("\\d+")
                        ? DateUtils.getSimpleTimeFormat(Long.parseLong(time), "HH:mm:ss yyyy/MM/dd") : "");
                // Price is shown in the quote token and quantity in the base token. Both token
                // names come from the order, not from the fill.
                helper.setText(R.id.deal_price, item.getPrice() + " " + order.getQuoteTokenName());
                helper.setText(R.id.deal_amount, item.getQuantity() + " " + order.getBaseTokenName());
                // A null fee token name shows the fee followed by an empty suffix.
                helper.setText(R.id.deal_fee, item.getFee() + " " + (item.getFeeTokenName() == null ? "" : item.getFeeTokenName()));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getOrderId() {
        // Read by the presenter to request this order's fills.
        return order.getOrderId();
    }

    @Override
    public void showDeals(List<OrderDealDetailResponse.DealBean> list) {
        // Refills the list the adapter holds in place rather than swapping in a new list.
        deals.clear();
        deals.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
