/*
 * Shows the user's invite code and two tabs, an invite-record list and a reward list, which share
 * one frame container. The presenter delivers an InviteResponse through showShareInfo; it fills
 * the code view and is kept for the poster and share buttons. Those two buttons do nothing until
 * that response has arrived. The copy button copies whatever the code view currently displays. A
 * launch extra chooses the first tab, and the share area is hidden when the app runs under one
 * particular package name.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.bhex.app.R;
import io.bhex.app.account.presenter.InvitationRewardPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.share.ShareListener;
import io.bhex.app.share.ShareUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.invite.bean.InviteResponse;

import java.util.ArrayList;

public class InvitationRewardActivity extends BaseActivity<InvitationRewardPresenter,InvitationRewardPresenter.InvitationRewardUI>
    implements InvitationRewardPresenter.InvitationRewardUI,View.OnClickListener{

    private SegmentTabLayout titleSegment;
    /**
     * Tab titles; their order must match the fragments list, because index 0 is the invite tab and
     * index 1 the reward tab.
     */
    private String[] mTitles;
    /**
     * Indexed in the same order as mTitles and handed to the tab layout, which shows the selected
     * fragment in frameLayout.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView inviteCode;
    /**
     * Null until the presenter calls showShareInfo; onClick checks it before using it for the
     * poster and share actions.
     */
    private InviteResponse shareInfo;

    @Override
    protected InvitationRewardPresenter createPresenter() {
        return new InvitationRewardPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitles = new String[]{getString(R.string.string_title_invite_detail),
                getString(R.string.string_title_reward_detail)
        };
        fragments.add(new InviteRecordsFragment());
        fragments.add(new RewardListFragment());
        titleSegment = (SegmentTabLayout) findViewById(R.id.title_segment);
        // Passing the activity, the container id and the fragments lets the tab layout switch
        // fragments inside frameLayout by itself.
        titleSegment.setTabData(mTitles,InvitationRewardActivity.this,R.id.frameLayout,fragments);
        Intent intent = getIntent();
        if(intent!=null){
            // A missing extra defaults to true and opens tab 0; an explicit false opens tab 1, the
            // reward list.
            boolean isInviteList = intent.getBooleanExtra("isInviteList",true);
            titleSegment.setCurrentTab(isInviteList?0:1);
        }
        inviteCode = viewFinder.find(R.id.invite_code);
        // Under this package name the whole share button area is hidden.
        if(CommonUtil.getPackageName(this).equals("com.bhop.bhstore")){
            viewFinder.find(R.id.share_btn_rela).setVisibility(View.GONE);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Both callbacks are empty; fragment switching comes from the fragments given to
        // setTabData, not from this listener.
        titleSegment.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewFinder.find(R.id.copy_btn).setOnClickListener(this);
        viewFinder.find(R.id.btn_share_invite_friends).setOnClickListener(this);
        viewFinder.find(R.id.btn_poster).setOnClickListener(this);
    }


    @Override
    public void showShareInfo(InviteResponse shareInfo) {
        // A null response is stored as well, which turns the poster and share buttons back into
        // no-ops; the code text is only updated for a non-null one.
        this.shareInfo = shareInfo;
        if(this.shareInfo!=null){
            inviteCode.setText(this.shareInfo.getInviteCode());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_poster:
                // Does nothing until share info has arrived.
                if(shareInfo!=null)IntentUtils.goInvitePoster(this,shareInfo);
                break;
            case R.id.btn_share_invite_friends:
                if(shareInfo!=null){
                    // Shares a web link built from the response's URL, title, content and logo;
                    // every listener override only calls super, so behavior is the same as the
                    // base ShareListener.
                    ShareUtils.shareWeb(InvitationRewardActivity.this,
                            shareInfo.getShareUrl(),shareInfo.getShareTitle(),shareInfo.getShareContent(),
                            shareInfo.getBrokerLogoUrl(), new ShareListener(this){
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    super.onStart(share_media);
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    super.onResult(share_media);
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    super.onError(share_media, throwable);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    super.onCancel(share_media);
                                }
                            });
                }
                break;
            case R.id.copy_btn:
                // Copies the text shown in invite_code rather than reading shareInfo, so before
                // any response it copies the layout's initial text.
                CommonUtil.copyText(InvitationRewardActivity.this,
                        viewFinder.textView(R.id.invite_code).getText().toString());
                break;
        }
    }

    @Override
    protected int getContentView() {
        // Layout that must contain title_segment, frameLayout, invite_code, share_btn_rela and the
        // three buttons looked up in this class.
        return R.layout.activity_invitation_reward_layout;
    }

    @Override
    protected InvitationRewardPresenter.InvitationRewardUI getUI() {
        return this;
    }


}
