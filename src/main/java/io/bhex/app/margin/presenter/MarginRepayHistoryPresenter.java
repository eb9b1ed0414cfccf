/*
 * Each call sends one repay-history request for a currency and loan id. The listener shows a
 * progress dialog before the request and, in onFinish, ends the list's refresh or load-more state
 * and dismisses the dialog. Results reach the fragment's UI only when GSCodeUtils accepts the
 * response.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginRecordBean;
import io.bhex.sdk.margin.bean.MarginRecordListResponse;

import java.util.List;

/**
 * Fragment presenter that pages through repayment history, filtered by currency and loan id.
 */
public class MarginRepayHistoryPresenter extends BaseFragmentPresenter<MarginRepayHistoryPresenter.MarginRepayHistoryUI> {

    /**
     * page and size are passed through unchanged. The presenter holds no paging state, so the
     * caller must supply the next page number when loading more.
     */
    public void getMarginRepayList(String marginCrncy, String loanId, int page, int size) {
        MarginApi.requestMarginRepayHistory(marginCrncy, loanId, page, size, new SimpleResponseListener<MarginRecordListResponse>(){

            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This sits in onFinish, not onSuccess, so stopping the refresh and load-more
                // indicators does not depend on the response check.
                getUI().finishRefreshAndLoadMore();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginRecordListResponse response) {
                super.onSuccess(response);
                // This check passes false as its second argument, unlike the borrow and repay
                // calls. The list, which may be null or empty, goes to the UI as is.
                if (GSCodeUtils.isSuccess(response, false)){
                    List<MarginRecordBean> dataBeanList = response.getData();
                    getUI().showMarginRepayHistoryList(dataBeanList);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    public interface MarginRepayHistoryUI extends AppUI {
        void showMarginRepayHistoryList(List<MarginRecordBean> marginRecordBeanList);

        void finishRefreshAndLoadMore();
    }
}
