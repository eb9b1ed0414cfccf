/*
 * Lets the user pick a rate kind. When the UI is ready it loads every RateKind constant and the
 * current choice from RateAndLocalManager, then shows the list. setSelect changes only the
 * in-memory choice, and saveSelect writes it back, so a pick is not kept until saveSelect is
 * called.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.sdk.datamanager.RateAndLocalManager;

public class RateSelectPresenter extends BasePresenter<RateSelectPresenter.RatesListUI> {

    public RateAndLocalManager.RateKind[] mRates;
    public RateAndLocalManager.RateKind mSelectRate;

    @Override
    public void onUIReady(BaseCoreActivity activity, RatesListUI uiDelegate) {
        super.onUIReady(activity, uiDelegate);

        mRates = RateAndLocalManager.RateKind.values();
        // The current kind is read once here; mSelectRate holds it until setSelect replaces it.
        mSelectRate = RateAndLocalManager.GetInstance(getActivity()).getCurRateKind();
        getUI().showRateList(mRates);
    }

    public void setSelect(RateAndLocalManager.RateKind rateKind){
        this.mSelectRate = rateKind;
    }

    public void saveSelect(){
        RateAndLocalManager.GetInstance(getActivity()).setCurRateKind(mSelectRate);
    }


    public interface RatesListUI extends AppUI {
        void showRateList(RateAndLocalManager.RateKind[] rateKinds);
    }
}
