/*
 * Lists a token's saved withdraw addresses and lets the user add one. The token id read in
 * initView keys both the list fetch in onResume and the add call. The presenter answers through
 * showAddressList and addressAdded. Because the list is fetched on every resume, it reloads
 * whenever the screen returns to the front.
 */
package io.bhex.app.account.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.CoinAddressListPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.trade.bean.CoinAddressBean;

import java.util.List;

/**
 * The saved withdraw addresses of a token (extras "tokenId", "tokenName"), and a form to add
 * one with a remark.
 */
public class CoinAddressListActivity extends BaseActivity<CoinAddressListPresenter, CoinAddressListPresenter.CoinAddressListUI>
        implements CoinAddressListPresenter.CoinAddressListUI {
    /**
     * Set from the intent in initView and used for every request; it is null if the extra is
     * absent.
     */
    private String tokenId;
    private BaseQuickAdapter<CoinAddressBean, BaseViewHolder> adapter;

    @Override
    protected CoinAddressListPresenter createPresenter() {
        return new CoinAddressListPresenter();
    }

    @Override
    protected CoinAddressListPresenter.CoinAddressListUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_coin_address_list_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        tokenId = getIntent().getStringExtra("tokenId");
        ((TopBar) viewFinder.find(R.id.topBar)).setTitle(getString(R.string.string_title_address_manage) + " " + getIntent().getStringExtra("tokenName"));
        // Starts with no data. Each list reply replaces its rows.
        adapter = new BaseQuickAdapter<CoinAddressBean, BaseViewHolder>(R.layout.item_asset_simple_layout, null) {
            @Override
            protected void convert(BaseViewHolder helper, CoinAddressBean item) {
                // The address goes in the title slot and getAddressExt in the value slot of the
                // shared simple row layout.
                helper.setText(R.id.item_title, item.getAddress());
                helper.setText(R.id.item_value, item.getAddressExt());
            }
        };
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed first, so input made only of spaces reaches the
                // presenter as an empty string.
                getPresenter().addAddress(tokenId, text(R.id.address_input), text(R.id.remark_input));
            }
        });
    }

    private String text(int id) {
        // Shared by both inputs, so leading or trailing spaces in a pasted address are dropped
        // here.
        return ((EditText) viewFinder.find(id)).getText().toString().trim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().getAddressList(tokenId);
    }

    @Override
    public void showAddressList(List<CoinAddressBean> list) {
        // setNewData replaces the whole list, so each reply shows exactly the set it carries.
        adapter.setNewData(list);
    }

    /**
     * Only the two inputs are cleared here. This method does not fetch the list again.
     */
    @Override
    public void addressAdded() {
        ((EditText) viewFinder.find(R.id.address_input)).setText("");
        ((EditText) viewFinder.find(R.id.remark_input)).setText("");
    }
}
