package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * Underlying of options or futures (optionUnderlying / futuresUnderlying); pairs point to it by
 * firstLevelUnderlyingId.
 */
public class OptionCategoryBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
