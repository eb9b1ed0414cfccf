package io.bhex.sdk.account;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.account.bean.VerifyFirstRequest;

/**
 * Static helpers for the account's identity data and for the verify code sent before sign-up.
 */
public class AccountInfoApi {

    /**
     * Identity verification details of the logged-in user (names, card, status).
     */
    public static void RequestGetUserVerifyInfo(SimpleResponseListener<UserVerifyInfo> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_USER_VERIFY_INFO)
                .build();
        HttpUtils.getInstance().request(params, UserVerifyInfo.class, listener);
    }

    /**
     * Sends the identity data of one KYC level (10 basic, 20 confirmation, 30 advanced) for
     * review; the names and card number go with level 10.
     */
    public static void RequestSubmitKyc(int kycLevel, String firstName, String lastName, String cardNo,
                                        SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_USER_KYC_SUBMIT)
                .addParam("kyc_level", kycLevel)
                .addParam("first_name", firstName)
                .addParam("last_name", lastName)
                .addParam("card_no", cardNo)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * Asks for a verify code for an account that is not registered yet. E-mail and mobile use
     * their own URL; the answer's orderId goes back with the code on sign-up. A null request
     * sends nothing.
     */
    public static void RequestVerifyFirstForSignUp(VerifyFirstRequest request, ResponseListener<OrderParamResponse> listener) {
        if (request == null) {
            return;
        }
        PostParams.Builder builder = BParamsBuilder.post();
        if (request.bEmail) {
            builder.url(GSUrls.API_GET_BASIC_VERIFY_CODE_FIRST_EMAIL_URL)
                    .addParam("email", request.account);
        } else {
            builder.url(GSUrls.API_GET_BASIC_VERIFY_CODE_FIRST_MOBILE_URL)
                    .addParam("phone_number", request.account)
                    .addParam("national_code", request.mobileCode);
        }
        // The captcha token goes out as captcha_response, the same key the login uses.
        builder.addParam("captcha_response", request.token)
                .addParam("captcha_id", request.captcha_id);
        PostParams params = builder.build();
        HttpUtils.getInstance().request(params, OrderParamResponse.class, listener);
    }
}
