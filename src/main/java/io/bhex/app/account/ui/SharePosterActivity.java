/*
 * Shows an invite poster image and the user's invite code. The code is read when the screen is
 * built, from the InviteResponse passed in the starting intent under EXTRA_SHARE_INFO. The poster
 * address comes later from the presenter through showPoster, and Glide loads it into the image
 * view.
 */
package io.bhex.app.account.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.bhex.app.R;
import io.bhex.app.account.presenter.SharePosterPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.invite.bean.InviteResponse;

/**
 * The invite poster (IntentUtils.goInvitePoster) with the user's invite code under it.
 */
public class SharePosterActivity extends BaseActivity<SharePosterPresenter, SharePosterPresenter.SharePosterUI>
        implements SharePosterPresenter.SharePosterUI {
    /**
     * Key of the Serializable InviteResponse in the starting intent; without it, the code text
     * stays as the layout sets it.
     */
    public static final String EXTRA_SHARE_INFO = "shareInfo";

    @Override
    protected SharePosterPresenter createPresenter() {
        return new SharePosterPresenter();
    }

    @Override
    protected SharePosterPresenter.SharePosterUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_share_poster_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_invite_poster));
        InviteResponse shareInfo = (InviteResponse) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
        if (shareInfo != null) {
            viewFinder.textView(R.id.invite_code).setText(shareInfo.getInviteCode());
        }
    }

    @Override
    public void showPoster(String posterUrl) {
        ImageView poster = viewFinder.imageView(R.id.poster_img);
        // Glide.with(this) ties the load to this activity's lifecycle, so a load still running
        // when the screen is destroyed is cancelled.
        Glide.with(this).load(posterUrl).into(poster);
    }
}
