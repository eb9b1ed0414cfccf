package io.bhex.app.utils;

import io.bhex.sdk.config.bean.BasicFunctionsConfig;

/**
 * Which product families the app shows. No broker setting is fetched yet, so every family is
 * shown (all flags false).
 */
public class BasicFunctionsUtil {
    private static final BasicFunctionsConfig CONFIG = new BasicFunctionsConfig();

    public static BasicFunctionsConfig getBasicFunctionsConfig() {
        return CONFIG;
    }
}
