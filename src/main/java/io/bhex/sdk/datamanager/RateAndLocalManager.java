/*
 * Holds the app-wide display language and the fiat currency used for prices in one lazily created
 * singleton. On creation it reads both choices from shared preferences. An empty stored language
 * falls back to the language of the current configuration, and an empty stored currency follows
 * the language: zh gives CNY and anything else gives USD. Changing the language rewrites the
 * Resources configuration, reloads the currency display names and saves the choice, while changing
 * the currency only saves it. Static helpers read the singleton to format strings or to wrap a
 * context in the system locale.
 */
package io.bhex.sdk.datamanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import io.bhex.baselib.R;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.core.Preferences;

import java.util.Locale;

/*
全局： 币种和语言。
 */
public class RateAndLocalManager {

    public static final String PREFERENCE_CURLOCAL = "curLocal";
    public static final String PREFERENCE_CURRATE = "curRate";

    /**
     * Currency choices. Each constant's display name is read from string resources when the enum
     * first loads, so it carries the language active at that moment.
     */
    public enum RateKind {
        CNY("CNY", CApplication.getInstance().getString(R.string.string_cny), "¥"),//其实是CNY
        USD("USD", CApplication.getInstance().getString(R.string.string_usd), "$");

        RateKind(String code, String name, String symbol) {
            this.code = code;
            this.name = name;
            this.symbol = symbol;
        }

        /**
         * Set from the USDT entry of the rate list by RateDataManager, and null until a rate list
         * has been loaded.
         */
        public String priceToUSD;
        public String code;
        public String name;
        public String symbol;

        /**
         * Re-reads both display names from resources. It is called after a language switch so the
         * names follow the new configuration.
         */
        public static void setRateLocaKind() {
            CNY.name = CApplication.getInstance().getString(R.string.string_cny);
            USD.name = CApplication.getInstance().getString(R.string.string_usd);
        }
    }

    /**
     * Language choices. The code is passed to new Locale, and the saved value is the constant
     * name, which valueOf reads back.
     */
    public enum LocalKind {
        zh("zh", CApplication.getInstance().getString(R.string.string_simple_chinese)),
        en("en", CApplication.getInstance().getString(R.string.string_english));

        LocalKind(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String code;
        public String name;
    }

    private static RateAndLocalManager mInstance;
    private LocalKind mCurLocalKind;
    private RateKind mCurRateKind;
    private Context mContext;
    private SharedPreferences mPrefs;

    private RateAndLocalManager(Context context) {
        this.mContext = context;
        mPrefs = (Preferences.getInstance(context).getSharePref());
        intLocal();
        initRate();
    }

    /**
     * The instance is created on the first call only. Later calls ignore their context argument,
     * so the first caller's context is kept for the life of the process.
     */
    public static RateAndLocalManager GetInstance(Context context) {
        if (null == mInstance) {
            mInstance = new RateAndLocalManager(context);
        }
        return mInstance;
    }

    public RateKind getCurRateKind() {
        return mCurRateKind;
    }

    public LocalKind getCurLocalKind() {
        return mCurLocalKind;
    }

    private boolean mBNewest = false;

    /**
     * Maps the stored language to a region-qualified tag, so zh gives "zh-CN". Any other code,
     * including en, gives "en-US".
     */
    public String getCurLocalLanguage() {
        if (mCurLocalKind.code.equalsIgnoreCase("zh")) {
            return "zh-CN";
        }
        if (mCurLocalKind.code.equalsIgnoreCase("en")) {
            return "en-US";
        }
        return "en-US";
    }

    private void intLocal() {
        // An empty default here means no language has been saved yet.
        String str = mPrefs.getString(PREFERENCE_CURLOCAL, "");
        if (str.isEmpty() == true) {
            String  localstr = getLangLocalConfig();
            // Either "zh" or any language containing "zh" selects Chinese. Every other language
            // selects English.
            if (localstr.equalsIgnoreCase(LocalKind.zh.name()) == true || localstr.contains("zh")) {
                mCurLocalKind = LocalKind.zh;
            } else {
                mCurLocalKind = LocalKind.en;
            }
        }else {
            // valueOf throws IllegalArgumentException unless the stored text is exactly a constant
            // name such as "zh" or "en".
            mCurLocalKind = LocalKind.valueOf(str);
        }
        // The locale is applied even when it came from preferences, so resources match the saved
        // choice from startup on.
        setLangLocal(mContext, mCurLocalKind.code);
    }

    /**
     * This must run after intLocal, because the default currency is derived from mCurLocalKind.
     */
    private void initRate() {
        String str = mPrefs.getString(PREFERENCE_CURRATE, "");
        if (str.isEmpty() == true) {
            switch (mCurLocalKind) {
                case zh:
                    mCurRateKind = RateKind.CNY;
                    break;
                case en:
                    mCurRateKind = RateKind.USD;
                    break;
                default:
                    mCurRateKind = RateKind.USD;
                    break;
            }
        }else{
            mCurRateKind = RateKind.valueOf(str);

        }
    }

    public void setCurRateKind(RateKind kind) {
        mCurRateKind = kind;
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREFERENCE_CURRATE, mCurRateKind.name());
        // commit writes synchronously, so the choice is stored before the method returns.
        editor.commit();
    }


    /**
     * The locale is applied to both the caller's context and the context held since construction,
     * since each may have its own Resources. RateKind names are then refreshed so they read in the
     * new language, and the choice is saved last.
     */
    public void SetCurLocalKind(Context context, LocalKind kind) {
        mCurLocalKind = kind;
        setLangLocal(context, mCurLocalKind.code);
        setLangLocal(mContext, mCurLocalKind.code);
        RateKind.setRateLocaKind();
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREFERENCE_CURLOCAL, mCurLocalKind.name());
        editor.commit();
    }

    //获取字符串
    public static String getStringById(int id) {
        Resources resources = CApplication.getInstance().getResources();
        String curLocalKind = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurLocalKind().code;
        String content;
        // The current language code is passed as the only format argument, so a resource "lang=%s"
        // becomes "lang=zh". An empty code passes "" instead, and a null or empty result is
        // returned as "".
        if (!curLocalKind.isEmpty()) {
            String reset = resources.getString(id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String.format(resources.getConfiguration().getLocales().get(0), reset, curLocalKind);
            }
            content = resources.getString(id, curLocalKind);
        } else {
            content = resources.getString(id, "");
        }

        if (content != null && content.length() > 0) {
            return content;
        } else {
            return "";
        }
    }

    /**
     * Builds a new context whose configuration and default LocaleList use the system's first
     * locale from getSetLocale, not the stored LocalKind. The LocaleList calls need API 24, as the
     * annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context wrapContext(Context context) {
        Resources resource = context.getResources();
        Locale locale = getSetLocale();
        Configuration configuration = resource.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        return context.createConfigurationContext(configuration);
    }

    /**
     * On API 24 and above it returns the first locale of the system configuration, which app-level
     * changes do not alter. Below that it returns the JVM default, which setLangLocal may already
     * have changed.
     */
    public static Locale getSetLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0); //手机系统默认语言
        }
        return Locale.getDefault();
    }

    /**
     * 设置app的语言，适配7.0
     */
    private void setLangLocal(Context context, String language) {
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        if (resources == null) return;
        String localeConfig = getLangLocalConfig(context);
        // The update is skipped when the configuration language already matches, for example
        // requesting "en" while the configuration reports "en".
        if (language.equalsIgnoreCase(localeConfig)) return;
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (config == null) return;
        // On API 24 and above the default LocaleList is also set. On API 17 to 23 the JVM default
        // and the layout direction are set, and older versions only assign the public locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            Locale.setDefault(locale);
            config.setLayoutDirection(locale);
        } else {
            config.locale = locale;
        }
        // This updates the Resources object in place, so later getString calls on it return text
        // in the new language.
        resources.updateConfiguration(config, dm);
    }

    private String getLangLocalConfig() {
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

    private String getLangLocalConfig(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }


}
