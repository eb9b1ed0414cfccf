/*
 * Fragment presenter for current margin records. It fetches one page by currency and record type,
 * and it can cancel a record by id. Both requests show a progress dialog. The list request also
 * ends its refresh and load-more indicators in onFinish, while a cancel only reports success back
 * to MarginNowUI.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginRecordBean;
import io.bhex.sdk.margin.bean.MarginRecordListResponse;
import io.bhex.sdk.margin.bean.RequstSuccessResponse;

import java.util.List;

public class MarginNowPresenter extends BaseFragmentPresenter<MarginNowPresenter.MarginNowUI> {

    public void queryMarginRecordList(String marginCrncy, String recordType, int page, int size){
        // An empty string fills the state argument of requestMarginRecord, so only currency,
        // record type and paging come from the caller.
        MarginApi.requestMarginRecord(marginCrncy, recordType, "", page, size, new SimpleResponseListener<MarginRecordListResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both UI resets sit in onFinish, so the indicators and the dialog end
                // independently of the response code.
                getUI().finishRefreshAndLoadMore();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginRecordListResponse response) {
                super.onSuccess(response);
                // Like the history list, this check passes false, and the returned list is handed
                // over unchecked, even if null.
                if(GSCodeUtils.isSuccess(response, false)){
                    List<MarginRecordBean> marginRecordList = response.getData();
                    getUI().showMarginRecordList(marginRecordList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Cancel calls the same API as MarginDetailPresenter but reports to marginRecordCancelSuccess.
     * It has no onError override, so a failed cancel only closes the dialog.
     */
    public void queryMarginRecordCancel(String recordId){
        MarginApi.requestMarginRecordCancel(recordId, new SimpleResponseListener<RequstSuccessResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(RequstSuccessResponse response) {
                super.onSuccess(response);
                if(GSCodeUtils.isSuccess(response, true)){
                    getUI().marginRecordCancelSuccess();
                }
            }
        });
    }

    public interface MarginNowUI extends AppUI{
        void showMarginRecordList(List<MarginRecordBean> marginRecordList);

        void finishRefreshAndLoadMore();

        /**
         * The callback carries no data, so reloading the record list is up to the UI.
         */
        void marginRecordCancelSuccess();
    }
}
