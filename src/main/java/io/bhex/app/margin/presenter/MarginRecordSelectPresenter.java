/*
 * Loads one page of margin records for a record picker and hands the list to MarginRecordSelectUI.
 * When the request finishes it ends the list's refresh or load-more state and closes the progress
 * dialog.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginRecordBean;
import io.bhex.sdk.margin.bean.MarginRecordListResponse;

import java.util.List;

public class MarginRecordSelectPresenter extends BasePresenter<MarginRecordSelectPresenter.MarginRecordSelectUI> {

    /**
     * page and level go to requestMarginRecord as given, together with an empty first argument and
     * the fixed string "1;7", both passed as they stand. The presenter keeps no paging state, so
     * the caller supplies the next page.
     */
    public void queryMarginRecordList(int page, int level) {
        MarginApi.requestMarginRecord("", "1;7", "", page, level, new SimpleResponseListener<MarginRecordListResponse>(){

            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Refresh and load-more are ended in onFinish rather than onSuccess, so ending
                // them does not depend on the isSuccess check.
                getUI().finishRefreshAndLoadMore();
                getUI().dismissProgressDialog();
            }
            @Override
            public void onSuccess(MarginRecordListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)){
                    // The list goes to the UI as it arrives, so showMarginRecordList must cope
                    // with null or empty data, such as an empty last page.
                    List<MarginRecordBean> datas = response.getData();
                    getUI().showMarginRecordList(datas);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    public interface MarginRecordSelectUI extends AppUI {
        void showMarginRecordList(List<MarginRecordBean> marginRecordBeans);

        void finishRefreshAndLoadMore();
    }
}
