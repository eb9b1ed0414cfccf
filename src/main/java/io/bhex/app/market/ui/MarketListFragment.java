/*
 * Shows one quote token's pairs in a list. The token comes from the fragment arguments when the
 * view is first built, or from the latest onDataChangeNotify call. The latest call wins, because
 * the arguments are read only while tokenItem is still null. An update that arrives while no view
 * exists is kept and shown when the view is next created.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.market.adapter.MarketMultipleAdapter;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

/**
 * One tab of a market page: the pairs of its token (argument "tabToken"), refreshed by the page
 * through onDataChangeNotify. A row opens the pair's K-line screen.
 */
public class MarketListFragment extends Fragment implements DataChangeNotify {
    private QuoteTokensBean.TokenItem tokenItem;
    private MarketMultipleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_market_list_layout, container, false);
        // The arguments are read only once, so a token pushed earlier is not replaced by the
        // initial one.
        if (tokenItem == null && getArguments() != null) {
            tokenItem = (QuoteTokensBean.TokenItem) getArguments().getSerializable("tabToken");
        }
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MarketMultipleAdapter(pairsOf(tokenItem));
        adapter.setEmptyView(inflater.inflate(R.layout.empty_layout, recyclerView, false));
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null adapter marks the view as gone, so onDataChangeNotify only stores the token until
        // the view is rebuilt.
        adapter = null;
    }

    @Override
    public void onDataChangeNotify(QuoteTokensBean.TokenItem data) {
        tokenItem = data;
        if (adapter != null) {
            adapter.setNewData(pairsOf(data));
        }
    }

    private static List<CoinPairBean> pairsOf(QuoteTokensBean.TokenItem item) {
        // Copies the values of the token's pair map into a new list, in the map's iteration order;
        // a null token gives an empty list and so the empty view.
        return item == null ? new ArrayList<CoinPairBean>() : new ArrayList<>(item.getCoinPairMap().values());
    }
}
