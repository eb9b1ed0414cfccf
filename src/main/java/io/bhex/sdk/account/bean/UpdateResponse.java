/*
 * Update-check response holding a version code and name, feature text, a download URL and two
 * update flags.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class UpdateResponse extends BaseResponse{
    /**
     * A boxed Integer, so it can be null; the two boolean flags default to false.
     */
    public Integer versionCode;
    public String versionName;
    public String newFeatures;
    public String downloadUrl;
    public boolean needForceUpdate;
    public boolean needUpdate;
}
