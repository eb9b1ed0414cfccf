package io.bhex.baselib.network.Utils;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The same success check as CodeUtils, named for responses of the webapi host.
 */
public class GSCodeUtils {

    public static boolean isSuccess(BaseResponse response) {
        return CodeUtils.isSuccess(response, false);
    }

    public static boolean isSuccess(BaseResponse response, boolean showErr) {
        return CodeUtils.isSuccess(response, showErr);
    }
}
