/*
 * Collects UploadParam objects in a list held by a lazily created singleton. Once the list holds
 * 20 or more, the whole list is serialized to JSON with fastjson and sent as the body of one POST,
 * and then the list is emptied. Nothing is sent before that threshold is reached.
 */
package io.bhex.sdk.datamanager;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.trade.bean.OpenOrderResponse;

import java.util.ArrayList;
import java.util.List;

/*
批量请求UploadParam并上报。
 */
public class UploadNetRequestManager {
    //网络批量上报，攒满20条后以json的post方式一次提交。

    public static UploadNetRequestManager GetInstance() {
        if (null == mInstance) {
            mInstance = new UploadNetRequestManager();
        }
        return mInstance;
    }

    UploadNetRequestManager() {
        requestList = new ArrayList<>();
    }

    private static UploadNetRequestManager mInstance;

    private List<UploadParam> requestList;


    /**
     * Null params are not added, but the size check still runs. The list is cleared after the
     * request call returns, and the JSON body has already been built from it by then.
     */
    public void SetUploadRequestParam(UploadParam param) {
        if (null != param) {
            requestList.add(param);
        }

        if (requestList.size() >= 20) {
            UploadRequestParam(new SimpleResponseListener<BaseResponse>() {});
            requestList.clear();
        }
    }

    /**
     * Any exception while building or sending is caught and discarded, so the caller still clears
     * the list.
     */
    private void UploadRequestParam(ResponseListener listener) {
        try {
            PostParams.Builder builder = BParamsBuilder.post();
            builder.url("xxxxxxx");
            PostParams params = builder.build();

            String content = JSON.toJSONString(requestList);
            HttpUtils.getInstance().request(params, OpenOrderResponse.class, listener, content);
        } catch (Exception e) {

        }

    }


}
