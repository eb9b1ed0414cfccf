package io.bhex.baselib.mvp;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * Root of the app's activities: a progress dialog for requests and an alive check that presenters
 * read before they touch the screen.
 */
public class BaseCoreActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private boolean destroyed;

    /**
     * False once the activity is finishing or destroyed.
     */
    public boolean isAlive() {
        return !destroyed && !isFinishing();
    }

    public void showProgressDialog(String title, String message) {
        if (!isAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setTitle(TextUtils.isEmpty(title) ? null : title);
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        destroyed = true;
        super.onDestroy();
    }
}
