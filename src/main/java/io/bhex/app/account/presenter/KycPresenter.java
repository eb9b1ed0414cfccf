/*
 * Checks the inputs of the basic KYC level, then sends the chosen level with first name, last name
 * and card number to AccountInfoApi. A ProgressListener shows a loading hint during the request,
 * and submitSuccess is called on an accepted response while the UI is alive. Other levels skip the
 * check but still send the three inputs' current text.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.account.ui.KycActivity;
import io.bhex.app.base.AppUI;
import io.bhex.app.base.ProgressListener;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.account.AccountInfoApi;

/**
 * Sends one KYC level for review; the basic level needs the names and the card number.
 */
public class KycPresenter extends BasePresenter<KycPresenter.KycUI> {

    public interface KycUI extends AppUI {
        void submitSuccess();
    }

    public void submit(int level, InputView firstName, InputView lastName, InputView cardNo) {
        if (level == KycActivity.LEVEL_BASIC) {
            // Checked in order first name, last name, card number. Each field's error is set or
            // cleared, and the first empty field stops the loop, so the fields after it keep their
            // previous error text.
            for (InputView input : new InputView[]{firstName, lastName, cardNo}) {
                input.setError(TextUtils.isEmpty(input.getInputString()) ? getString(R.string.string_kyc_input_required) : "");
                if (TextUtils.isEmpty(input.getInputString())) {
                    return;
                }
            }
        }
        AccountInfoApi.RequestSubmitKyc(level, firstName.getInputString(), lastName.getInputString(),
                cardNo.getInputString(), new ProgressListener<ResultResponse>(this, R.string.string_loading_hint_text) {
                    @Override
                    public void onSuccess(ResultResponse response) {
                        super.onSuccess(response);
                        if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                            getUI().submitSuccess();
                        }
                    }
                });
    }
}
