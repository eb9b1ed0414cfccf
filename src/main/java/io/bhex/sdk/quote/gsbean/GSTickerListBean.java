package io.bhex.sdk.quote.gsbean;

import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.socket.GSWebSocketBaseBean;

import java.util.List;

/**
 * GS ticker push ("quote.market" for a whole exchange, "quote.detail" for one pair); tickers are
 * in data.
 */
public class GSTickerListBean extends GSWebSocketBaseBean {
    private List<TickerBean> data;

    public List<TickerBean> getTickBeans() {
        return data;
    }
}
