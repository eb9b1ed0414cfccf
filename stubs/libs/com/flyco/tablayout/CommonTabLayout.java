// Stand-in of FlycoTabLayout 2.1.x written for this project.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/** Tab bar of CustomTabEntity tabs: title, and the selected/unselected icon above it if set. */
public class CommonTabLayout extends TabStrip {

    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // A null list gives no tabs here, while the library throws IllegalStateException for a
        // null or empty list.
        mTabEntitys = tabEntitys == null ? new ArrayList<CustomTabEntity>() : tabEntitys;
        String[] titles = new String[mTabEntitys.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = mTabEntitys.get(i).getTabTitle();
        }
        buildTabs(titles);
    }

    @Override
    protected void styleTab(TextView tab, boolean selected) {
        super.styleTab(tab, selected);
        CustomTabEntity entity = mTabEntitys.get(mTabsContainer.indexOfChild(tab));
        int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }
}
