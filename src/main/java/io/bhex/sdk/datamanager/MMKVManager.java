/*
 * Wraps three MMKV stores behind one lazily created instance. The default store is opened
 * alongside a cache_data store, which holds display settings, the index module choice and the home
 * logo URL. A private_data store holds the backup domain list. Its encryption key is the SHA-256
 * hex digest of the app's package name.
 */
package io.bhex.sdk.datamanager;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.tencent.mmkv.MMKV;

import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.BhexSdk;

public class MMKVManager {
    private volatile static MMKVManager _INSTANCE;

    private MMKV mmkv;
    private MMKV mmkvCacheConfig;
    private MMKV mmkvPrivateData;

    private MMKVManager() {
        mmkv = MMKV.defaultMMKV();

        mmkvCacheConfig = MMKV.mmkvWithID("cache_data");

        mmkvPrivateData = MMKV.mmkvWithID(
                "private_data", 1, Hashing
                        .sha256()
                        .hashString(DevicesUtil.getPackageName(BhexSdk.getContext()),
                                Charsets.UTF_8).toString());
    }


    /**
     * Double-checked locking on a volatile field, so concurrent first calls build only one
     * instance; the constructor reads BhexSdk.getContext() at that point.
     */
    public static MMKVManager getInstance() {
        if (_INSTANCE == null) {
            synchronized (MMKVManager.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new MMKVManager();
                }
            }
        }
        return _INSTANCE;
    }

    public MMKV mmkvCacheConfig() {
        return mmkvCacheConfig;
    }


    public void saveBookQuantityShowMode(boolean isShowBookQuantity) {
        mmkvCacheConfig.encode("isShowCumulativeQuantity", isShowBookQuantity);
    }

    public boolean loadBookQuantityShowMode() {
        // Defaults to true when no mode was ever saved.
        return mmkvCacheConfig.decodeBool("isShowCumulativeQuantity", true);
    }

    /**
     * The title itself is the key in cache_data, so a title equal to another key here, such as
     * home_logo_url, would overwrite that entry.
     */
    public void saveIndexMoudle(String indexTitle, String symbol) {
        mmkvCacheConfig.encode(indexTitle, symbol);
    }

    public String loadIndexMoudle(String iTitile) {
        return mmkvCacheConfig.decodeString(iTitile);
    }

    public void saveHomeLogoUrl(String url) {
        mmkvCacheConfig.encode("home_logo_url", url);
    }

    public String loadHomeLogoUrl() {
        return mmkvCacheConfig.decodeString("home_logo_url");
    }


    public void saveBackupDomainList(String json) {
        mmkvPrivateData.encode("backup_domain_list", json);
    }

    public String getBackupDomainList() {
        return mmkvPrivateData.decodeString("backup_domain_list");
    }
}
