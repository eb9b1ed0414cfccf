/*
 * Fragment presenter that fetches one page of margin history records. The records are filtered by
 * currency, transaction type and state, and the list is handed to MarginHistoryUI.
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

public class MarginHistoryPresenter extends BaseFragmentPresenter<MarginHistoryPresenter.MarginHistoryUI> {

    /**
     * No paging state is kept here. Page and size come entirely from the caller, so loading more
     * means calling again with the next page.
     */
    public void queryMarginHistoryList(String marginCrncy, String transType, String state, int page, int size){
        MarginApi.requestMarginHistory(marginCrncy, transType, state, page, size, new SimpleResponseListener<MarginRecordListResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stopping the refresh and load-more indicators in onFinish keeps it independent
                // of the response code, so the indicators also stop on a failure code.
                getUI().finishRefreshAndLoadMore();
            }

            @Override
            public void onSuccess(MarginRecordListResponse response) {
                super.onSuccess(response);
                // This list check passes false, where the single-action calls in these presenters
                // pass true.
                if(GSCodeUtils.isSuccess(response, false)){
                    List<MarginRecordBean> marginRecordList = response.getData();
                    // The list is handed over exactly as returned, with no null check, and merging
                    // with earlier pages is left to the UI.
                    getUI().showMarginRecordList(marginRecordList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface MarginHistoryUI extends AppUI{
        void showMarginRecordList(List<MarginRecordBean> marginRecordList);

        void finishRefreshAndLoadMore();
    }
}
