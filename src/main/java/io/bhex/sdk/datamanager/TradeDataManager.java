package io.bhex.sdk.datamanager;

/**
 * Per-user trade state of the BH account. LoginApi.AfterLogin releases it so that a new login
 * never sees what the previous user left behind.
 */
public class TradeDataManager {

    private static TradeDataManager mInstance;

    private TradeDataManager() {
    }

    public static synchronized TradeDataManager GetInstance() {
        if (mInstance == null) {
            mInstance = new TradeDataManager();
        }
        return mInstance;
    }

    /**
     * Drops the instance; the next GetInstance starts empty.
     */
    public void release() {
        synchronized (TradeDataManager.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }
}
