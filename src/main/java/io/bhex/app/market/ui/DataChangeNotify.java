/*
 * Callback contract where the implementer receives one token item per call to onDataChangeNotify.
 */
package io.bhex.app.market.ui;

import io.bhex.sdk.quote.bean.QuoteTokensBean;

public interface DataChangeNotify {
    void onDataChangeNotify(QuoteTokensBean.TokenItem data);
}
