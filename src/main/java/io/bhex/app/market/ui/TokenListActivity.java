/*
 * Lists the quote tokens reported by TokenListPresenter and hands one back to the caller. Typing
 * sends the trimmed text to the presenter's search, which answers through showTokenList. On each
 * resume, a signed-in user's info is requested and shown through showUserInfo. A tap sets
 * RESULT_OK with the token name and finishes; SearchActivity reads that name in onActivityResult.
 */
package io.bhex.app.market.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.market.presenter.TokenListPresenter;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

/**
 * The quote tokens, searched by name, with the signed-in user on top. A token tapped ends the
 * screen with its name (EXTRA_TOKEN_NAME).
 */
public class TokenListActivity extends BaseActivity<TokenListPresenter, TokenListPresenter.TokenListUI> implements TokenListPresenter.TokenListUI {
    /**
     * The key the caller reads the chosen token name from.
     */
    public static final String EXTRA_TOKEN_NAME = "tokenName";

    private EditText editSearch;
    private TextView userName;
    private TokenAdapter adapter;

    @Override
    protected TokenListPresenter createPresenter() {
        return new TokenListPresenter();
    }

    @Override
    protected TokenListPresenter.TokenListUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_token_list_layout;
    }

    @Override
    protected void initView() {
        editSearch = viewFinder.find(R.id.edit_search);
        userName = viewFinder.find(R.id.user_name);
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty until the presenter reports.
        adapter = new TokenAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addEvent() {
        editSearch.addTextChangedListener(new SearchTextWatcher() {
            @Override
            protected void onSearch(String text) {
                getPresenter().search(text);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a login no request is made, and the name view stays as the layout sets it.
        // Asking on every resume picks up changes made while the screen was in the background.
        if (UserInfo.isLogin()) {
            getPresenter().getUserInfo();
        }
    }

    @Override
    public void showTokenList(List<QuoteTokensBean.TokenItem> tokens) {
        // The adapter gets its own copy of the presenter's list.
        adapter.setNewData(new ArrayList<>(tokens));
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // The email is preferred; an empty or null email falls back to the mobile, so a user with
        // only a phone number sees the number.
        String name = !TextUtils.isEmpty(userInfoBean.getEmail()) ? userInfoBean.getEmail() : userInfoBean.getMobile();
        userName.setText(name);
        userName.setVisibility(View.VISIBLE);
    }

    private class TokenAdapter extends BaseQuickAdapter<QuoteTokensBean.TokenItem, BaseViewHolder> {
        TokenAdapter() {
            super(R.layout.item_token_list_layout, null);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Leaving by back sets no result, so the caller gets RESULT_CANCELED and keeps
                    // its search text.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN_NAME, getItem(position).getTokenName()));
                    finish();
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, QuoteTokensBean.TokenItem token) {
            // Each row shows the short name and the full name.
            helper.setText(R.id.item_token_name, token.getTokenName());
            helper.setText(R.id.item_token_full_name, token.getTokenFullName());
        }
    }
}
