package io.bhex.baselib.core;

import android.app.Application;

/**
 * Base Application: keeps the running instance so code without a Context can reach it.
 * Subclasses must call super.onCreate() first.
 */
public class CApplication extends Application {

    private static CApplication sInstance;

    public static CApplication getInstance() {
        return sInstance;
    }

    protected static void setInstance(CApplication application) {
        sInstance = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setInstance(this);
    }
}
