/*
 * Wraps the single "bhex" SharedPreferences file for the process, storing a recorded IMEI, a help
 * email and two GS auth tokens as strings. getInstance builds the one instance from the
 * application context. Its constructor runs doLoadPrefs to open the file and keep one shared
 * editor. Each setter or remover writes through that editor and commits synchronously, and each
 * getter reads the file and returns "" when the key is absent.
 */
package io.bhex.baselib.core;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

  public static final String PREFERENCE_BHEX = "bhex";
  private SharedPreferences mPrefs;
  private Context mContext;
  /**
   * Created on the first getInstance call and reused afterwards, so the context passed on later
   * calls is ignored.
   */
  private static Preferences mInstance = null;
  private static SharedPreferences.Editor mSaveEditor = null;

  public static Preferences getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new Preferences(context.getApplicationContext());
    }
    return mInstance;
  }

  private Preferences(Context context) {
    this.mContext = context;
    doLoadPrefs();
  }

  public void doLoadPrefs() {
    mPrefs = mContext.getSharedPreferences(PREFERENCE_BHEX, Context.MODE_PRIVATE);
    // This editor is kept and reused by every setter and remover, so puts and removes pile up on
    // it until the next commit writes them.
    mSaveEditor = mPrefs.edit();
  }

  public SharedPreferences getSharePref() {
    if (mPrefs == null) {
      mPrefs = mContext.getSharedPreferences(PREFERENCE_BHEX, Context.MODE_PRIVATE);
    }
    return mPrefs;
  }

  public void cleanPrefs() {
    if (mPrefs == null) {
      mPrefs = mContext.getSharedPreferences(PREFERENCE_BHEX, Context.MODE_PRIVATE);
    }
    // Uses a fresh editor rather than mSaveEditor; clear followed by commit removes every key in
    // the file synchronously.
    SharedPreferences.Editor editor = mPrefs.edit();
    editor.clear();
    editor.commit();
  }

  public void setRecordImei(String imei) {
      mSaveEditor.putString("RECORD_IMEI", imei);
      mSaveEditor.commit();
  }

  public String getRecordImei() {
      return mPrefs.getString("RECORD_IMEI", "");
  }

  public void setHelpEmail(String mail) {
      mSaveEditor.putString("HELP_EMAIL", mail);
      mSaveEditor.commit();
  }

  public String getHelpEmail() {
      return mPrefs.getString("HELP_EMAIL", "");
  }

  public void setGSAuthAccess(String access) {
    mSaveEditor.putString("GS_AUTH_ACCESS", access);
    mSaveEditor.commit();
  }

  public String getGSAuthAccess() {
      return mPrefs.getString("GS_AUTH_ACCESS", "");
  }

  public void setGSAuthRefresh(String refresh) {
    mSaveEditor.putString("GS_AUTH_REFRESH", refresh);
    mSaveEditor.commit();
  }

  public void removeGSAuthRefresh() {
    mSaveEditor.remove("GS_AUTH_REFRESH");
    mSaveEditor.commit();
  }
  public void removeGSAuthAccess() {
    mSaveEditor.remove("GS_AUTH_ACCESS");
    mSaveEditor.commit();
  }

  public String getGSAuthRefresh() {
    return mPrefs.getString("GS_AUTH_REFRESH", "");
  }

}
