package io.bhex.sdk.config.bean;

import java.io.Serializable;

/**
 * One home page shortcut entry: its name, icon and the page it opens.
 */
public class IndexModuleItem implements Serializable {
    private String moduleName;
    private String moduleIcon;
    private String jumpUrl;

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
