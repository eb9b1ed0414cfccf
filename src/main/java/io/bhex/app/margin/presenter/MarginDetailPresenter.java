/*
 * Cancels one margin record by id. A progress dialog stays up while the request runs, and the UI's
 * marginRecordCancel is called only when the response code is a success. No onError override
 * exists, so failures beyond the base listener's handling are not reported to the UI.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.RequstSuccessResponse;

public class MarginDetailPresenter extends BasePresenter<MarginDetailPresenter.MarginDetailUI> {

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
                    getUI().marginRecordCancel();
                }
            }
        });
    }

    /**
     * The callback carries no data; the UI learns only that the cancel succeeded.
     */
    public interface MarginDetailUI extends AppUI{

        void marginRecordCancel();
    }
}
