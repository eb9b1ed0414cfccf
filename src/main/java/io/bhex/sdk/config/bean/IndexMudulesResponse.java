package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.ArrayList;

/**
 * Home page modules; type1 holds the shortcut entries. Also cached as JSON (CacheUtils).
 */
public class IndexMudulesResponse extends BaseResponse {
    private ArrayList<IndexModuleItem> type1;

    public ArrayList<IndexModuleItem> getType1() {
        return type1;
    }
}
