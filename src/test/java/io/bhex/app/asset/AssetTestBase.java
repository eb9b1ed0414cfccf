package io.bhex.app.asset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import io.bhex.app.R;
import io.bhex.app.StandInTestBase;
import io.bhex.app.account.adapter.MyAssetMultiplePagerAdapter;
import io.bhex.app.account.ui.TwoVerificaionActivity;

/** Helpers of the asset tests: the assets tab, list rows, account cards. */
abstract class AssetTestBase extends StandInTestBase {

    /** Opens the assets tab of a new main screen. */
    protected Activity openAssets() {
        Activity main = launchMain();
        openTab(main, R.string.string_tab_asset);
        return main;
    }

    /** The screen that from started, set up. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The record list of the detail page whose RECORD_TAB_TYPE is tab. */
    static RecyclerView records(FragmentActivity detail, int tab) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("RECORD_TAB_TYPE", -1) == tab) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no record page " + tab);
    }

    /** Passes the two-step verification that from started, as the user would, and hands its result back. */
    protected void passTwoStepVerification(Activity from) {
        Intent verify = waitForStarted(from, TwoVerificaionActivity.class);
        TwoVerificaionActivity two = Robolectric.buildActivity(TwoVerificaionActivity.class, verify).setup().get();
        enterVerifyCode(two, DEMO);
        click(two.findViewById(R.id.btn_sure));
        shadowOf(from).receiveResult(verify, Activity.RESULT_OK, shadowOf(two).getResultIntent());
    }

    /** Taps a checkbox (its performClick reports no click listener, so click() would refuse it). */
    static void tap(View checkBox) {
        checkBox.performClick();
        idle();
    }

    /** The texts of view id in the rows a list shows. */
    static List<String> rows(RecyclerView list, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null) r.add(v.getText().toString());
        }
        return r;
    }

    /** The row of a list whose view id shows text. */
    static View row(RecyclerView list, int id, String text) {
        waitFor(() -> rows(list, id).contains(text));
        return list.getChildAt(rows(list, id).indexOf(text));
    }

    /** Selects the account card tagged tag ("BB", "CMB", "Ddo", ...) as a user taps it. */
    static void selectCard(Activity main, String tag) {
        ViewPager vp = main.findViewById(R.id.walletVp);
        waitFor(() -> vp.getAdapter() != null);
        for (View card : ((MyAssetMultiplePagerAdapter) vp.getAdapter()).getItemViews()) {
            if (tag.equals(card.getTag())) click(card);
        }
    }
}
