/*
 * Loads the margin interest list and reloads it each time the screen resumes. Filter values are
 * read from the UI through getInterestParams at every refresh. The onStart, onStop and onPause
 * overrides only delegate to the base class.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginInterestBean;
import io.bhex.sdk.margin.bean.MarginInterestListResponse;

import java.util.List;

public class MarginInterestPresenter extends BasePresenter<MarginInterestPresenter.MarginInterestUI> {
    @Override
    public void onUIReady(BaseCoreActivity basePActivity, MarginInterestUI ui) {
        super.onUIReady(basePActivity, ui);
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on every resume keeps the list current after returning from another screen,
        // at the cost of one request per resume.
        refresh();
    }

    /**
     * When the UI returns no filter bean, the query falls back to an empty currency with margin
     * type 0 and settle type 0.
     */
    public void refresh(){
        MarginInterestBean marginInterestBean = getUI().getInterestParams();
        if(marginInterestBean != null){
            getMarginInterest(marginInterestBean.getMargin_crncy(), marginInterestBean.getMargin_type(), marginInterestBean.getSettle_intrst_type());
        }else{
            getMarginInterest("", 0, 0);
        }
    }

    public void getMarginInterest(String marginCrncy, int marginType, int settleIntrstType){
        // No progress dialog and no error handling here, so a failed request leaves the displayed
        // list unchanged.
        MarginApi.requestMarginInterest(marginCrncy, marginType, settleIntrstType, new SimpleResponseListener<MarginInterestListResponse>(){
            @Override
            public void onSuccess(MarginInterestListResponse response) {
                super.onSuccess(response);
                if(GSCodeUtils.isSuccess(response, true)){
                    List<MarginInterestBean> marginInterests = response.getData();
                    // A null list is skipped, leaving the current display, but an empty list is
                    // still passed on and can clear it.
                    if(marginInterests != null){
                        getUI().showMarginInterest(marginInterests);
                    }
                }
            }
        });
    }

    public interface MarginInterestUI extends AppUI{

        /**
         * Only three getters of the returned bean are read: currency, margin type and settle
         * interest type.
         */
        MarginInterestBean getInterestParams();

        void showMarginInterest(List<MarginInterestBean> marginInterestBeans);
    }
}
