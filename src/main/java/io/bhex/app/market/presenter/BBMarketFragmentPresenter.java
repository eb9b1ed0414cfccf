package io.bhex.app.market.presenter;

/**
 * The broker's spot market: pairs of SymbolDataManager, tickers of the quote socket (the defaults
 * of BaseMarketFragmentPresenter).
 */
public class BBMarketFragmentPresenter extends BaseMarketFragmentPresenter<BBMarketFragmentPresenter.BBMarketFragmentUI> {

    public interface BBMarketFragmentUI extends BaseMarketFragmentUI {
    }
}
