/*
 * Loads the interest schemes offered for one currency behind a progress dialog and hands the whole
 * list to MarginSchemeUI for the user to choose from.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginInterestBean;
import io.bhex.sdk.margin.bean.MarginInterestListResponse;

import java.util.List;

public class MarginSchemePresenter extends BasePresenter<MarginSchemePresenter.MarginSchemeUI> {
    public void queryMarginScheme(String margin_crncy) {

        // Margin type 2 and settlement type 0 are fixed here. MarginPresenter.queryMarginInterest,
        // by contrast, takes both as arguments and keeps only the first scheme.
        MarginApi.requestMarginInterest(margin_crncy, 2, 0, new SimpleResponseListener<MarginInterestListResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginInterestListResponse response) {
                super.onSuccess(response);
                // The list is shown only if GSCodeUtils accepts the response, and it is then
                // passed on unchecked, null or empty included.
                if (GSCodeUtils.isSuccess(response, false)){
                    List<MarginInterestBean> list = response.getData();
                    getUI().showMarginSchemeList(list);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * This is the single callback, and it receives the complete scheme list.
     */
    public interface MarginSchemeUI extends AppUI {
        void showMarginSchemeList(List<MarginInterestBean> marginInterestBeans);

    }
}
