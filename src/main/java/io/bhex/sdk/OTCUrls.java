package io.bhex.sdk;

/**
 * OTC endpoints (on UrlsConfig.API_OTC_URL). The app uses none of them yet, so there is nothing
 * to build; UrlsConfig still calls initOTCUrls() after every base URL change.
 */
public class OTCUrls {

    public static void initOTCUrls() {
    }
}
