/*
 * Shows the detail of one purchase record passed in the intent and, while that order awaits
 * payment, lets the user cancel it or pay again with a live expiry countdown. initView fills the
 * fields from the record and, for status code "3", asks the presenter for the pay order. The
 * presenter answers through updateOrderInfo, which stores the order for the two buttons and either
 * hides the payment controls or starts a one-second timer. Timer ticks run off the main thread and
 * reach the tips view only through mHandler. Repaying can lead to a two-step verification screen,
 * whose result comes back through onActivityResult and goes on to the presenter.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AssetPurchaseDetailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.pay.bean.PayOrderInfo;
import io.bhex.sdk.trade.bean.RecordBeanResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class AssetPurchaseDetailActivity extends BaseActivity<AssetPurchaseDetailPresenter, AssetPurchaseDetailPresenter.AssetPurchaseDetailUI>
        implements AssetPurchaseDetailPresenter.AssetPurchaseDetailUI, View.OnClickListener {

    /**
     * Request code shared by goTwoVerifyActivity and onActivityResult, so a verification result is
     * acted on only when it returns with this value.
     */
    public final static int REQUEST_CODE_OF_TRANS_ASSET = 6;
    private RecordBeanResponse.RecordItem mData;
    private Button cancelBtn, repayBtn;
    private LinearLayout repayLinearLayout;
    private RelativeLayout purchaseTipsRl;
    private TextView purchaseTipsTv;
    /**
     * Both order fields stay null until updateOrderInfo runs; cancel needs orderInfo, while repay
     * passes payOrderInfo as it stands.
     */
    private PayOrderInfo.OrderInfoBean orderInfo;
    private PayOrderInfo payOrderInfo;
    private int mType;
    /**
     * Single daemon thread that drives the countdown; it is shut down when the time runs out and
     * again in onDestroy.
     */
    private ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1,
            new BasicThreadFactory.Builder().namingPattern("倒计时定时器-%d").daemon(true).build());
    /**
     * Milliseconds left before the order expires; once the timer starts, only the timer task
     * decrements it.
     */
    private long remainedTime;
    private Handler mHandler;

    @Override
    protected int getContentView() {
        return R.layout.activity_asset_purchase_detail_layout;
    }

    @Override
    protected AssetPurchaseDetailPresenter createPresenter() {
        return new AssetPurchaseDetailPresenter();
    }

    @Override
    protected void initView() {
        super.initView();

        // Created in initView so it is bound to the main thread; message code 0 carries the
        // remaining milliseconds as a Long from the timer task.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Long remaingTime = (Long) msg.obj;
                    setRemaingText(remaingTime);
                }
            }
        };
        repayLinearLayout = findViewById(R.id.ll_repay);
        repayBtn = findViewById(R.id.repay_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        purchaseTipsRl = findViewById(R.id.purchase_tips_rl);
        purchaseTipsTv = findViewById(R.id.purchase_tips_tv);

        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);  // 显示返回键
        }
        Intent intent = getIntent();
        if (intent != null) {
            mData = (RecordBeanResponse.RecordItem) intent.getSerializableExtra("RecordItem");
            mType = intent.getIntExtra("type", 0);
            if (mData != null) {
                // Only status code "3" shows the repay buttons and tips and fetches the pay order;
                // other statuses show the plain record.
                if (mData.getStatusCode() != null && "3".equals(mData.getStatusCode())) {// 待支付
                    repayLinearLayout.setVisibility(View.VISIBLE);
                    purchaseTipsRl.setVisibility(View.VISIBLE);
                    getPresenter().queryPayOrderId(mData.getId());
                }
                viewFinder.textView(R.id.status_value).setText(mData.getStatusDesc());
                // getTime must hold a decimal epoch-millisecond string, since Long.valueOf parses
                // it before formatting.
                viewFinder.textView(R.id.date_value).setText(DateUtils.getSimpleTimeFormat(Long.valueOf(mData.getTime()),"HH:mm:ss yyyy/MM/dd"));
                viewFinder.textView(R.id.price_value).setText(NumberUtils.subZeroAndDot(mData.getPurchase_price())+mData.getQuote_crncy_type());
                viewFinder.textView(R.id.qty_value).setText(NumberUtils.subZeroAndDot(mData.getPurchase_qty())+mData.getBase_crncy_type());
                // Amount is the product of quantity and price from NumberUtils.mul, passed to
                // roundFormatDown with 8 digits and through subZeroAndDot before the quote
                // currency is appended.
                viewFinder.textView(R.id.amount_value).setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(Double.valueOf(NumberUtils.mul(mData.getPurchase_qty(),mData.getPurchase_price())),8))+mData.getQuote_crncy_type());
            }
            // 3: purchase record
            if (mType == 3) {
                // The collapsing title shows the record quantity after a plus sign, followed by
                // the base currency, for example "+ 5" and then the currency name.
                collapsingToolbarLayout.setTitle("+ " + mData.getQuantity() + mData.getBase_crncy_type());
                viewFinder.textView(R.id.type_value).setText(getString(R.string.string_purchase));
            }
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        cancelBtn.setOnClickListener(this);
        repayBtn.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen; the item is still passed on to the superclass.
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                //取消订单
                if (orderInfo != null) {
                    // Cancel does nothing until updateOrderInfo has stored an order, since the
                    // order id comes from orderInfo.
                    getPresenter().cancelOrder(orderInfo.getOrderId());
                }
                break;
            // Repay hands the presenter whatever payOrderInfo updateOrderInfo last stored, which
            // is null before the query answers.
            case R.id.repay_btn:
                //重新支付
                getPresenter().repayOrder(payOrderInfo);
                break;
        }

    }

    @Override
    protected AssetPurchaseDetailPresenter.AssetPurchaseDetailUI getUI() {
        return this;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for REQUEST_CODE_OF_TRANS_ASSET that carries data;
        // other results end after the superclass call.
        if (requestCode == REQUEST_CODE_OF_TRANS_ASSET && resultCode == RESULT_OK && data != null) {
            //双向认证成功
            TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            // A verified result must carry the TwoVerifyBean; its request id and the bean go to
            // confirmTransfer, otherwise the user is asked to retry.
            if (twoVerifyBean != null) {
                getPresenter().confirmTransfer(twoVerifyBean.getRequest_id(),twoVerifyBean);
            } else {
                ToastUtils.showShort(this, getString(R.string.string_wait_retry));
            }
        }
    }

    @Override
    public void goTwoVerifyActivity(PayOrderInfo.OrderInfoBean orderInfo, String requestId, UserInfoBean userInfoBean) {
        // Opens verification for this order's id, tagged as coming from an asset transfer, and
        // expects the answer in onActivityResult.
        IntentUtils.goTwoVerify(this, REQUEST_CODE_OF_TRANS_ASSET, "from_trans_asset", orderInfo.getOrderId(), requestId, userInfoBean);
    }

    @Override
    public void updateOrderInfo(PayOrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
        this.orderInfo = payOrderInfo.getOrderInfo();
        // Any status other than WAIT_FOR_PAYMENT, compared ignoring case, means the order can no
        // longer be paid: the payment controls are hidden, the order's own status text replaces
        // the record's, and the presenter gets the user and order ids. A null orderInfo changes
        // nothing on screen.
        if (orderInfo != null && !"WAIT_FOR_PAYMENT".equalsIgnoreCase(orderInfo.getStatus())) {
            DebugLog.e("", "订单已失效" + JSON.toJSONString(orderInfo));
            repayLinearLayout.setVisibility(View.GONE);
            purchaseTipsRl.setVisibility(View.GONE);
            viewFinder.textView(R.id.status_value).setText(orderInfo.getStatusDesc());
            // payOrderInfo must carry user info here, as its user id is read without a check.
            getPresenter().notifyUpdateTransOrderStatus(payOrderInfo.getUserInfo().getUserId(),orderInfo.getOrderId());
        } else {
            if (orderInfo != null) {
                // Remaining time is the expiry timestamp minus now; an order expiring 65,000 ms
                // from now shows 65,000 at once, then 64,000 after the first tick.
                remainedTime = Long.valueOf(orderInfo.getExpired()) - System.currentTimeMillis();
                setRemaingText(remainedTime);
                // Ticks start one second after scheduling and repeat every second. Each tick posts
                // to mHandler because views can only be touched on the main thread.
                timer.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        remainedTime = remainedTime - 1000;
                        // Below one second the count is clamped to 0 and the timer is stopped, but
                        // this last tick still posts a final 0 to the view. For example, from
                        // 1,500 ms the next tick gives 500, which becomes 0.
                        if (remainedTime < 1000) {
                            remainedTime = 0;
                            timer.shutdown();
                        }
                        Message message = new Message();
                        message.what = 0;
                        message.obj = remainedTime;
                        mHandler.sendMessage(message);
                    }
                }, 1000, 1000, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void setRemaingText(final Long remaingTime) {
        // getRemainingTimeArray must return at least two parts, which fill the two placeholders of
        // the purchase tip string.
        String[] timeArray =  DateUtils.getRemainingTimeArray(this,remaingTime);
        purchaseTipsTv.setText(getString(R.string.string_purchase_tip, timeArray[0], timeArray[1]));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks are posted once the screen is gone.
        timer.shutdown();
    }
}
