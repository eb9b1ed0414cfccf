package io.bhex.baselib.network.params;

/**
 * What HttpUtils needs of any request description.
 */
public interface IParams {

    String getUrl();

    void setRequestTime(long requestTime);

    long getRequestTime();
}
