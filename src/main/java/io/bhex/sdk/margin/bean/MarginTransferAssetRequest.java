/*
 * Serializable request whose two public String fields are set directly, without setters.
 */
package io.bhex.sdk.margin.bean;

import java.io.Serializable;

public class MarginTransferAssetRequest implements Serializable {

    public String base_crncy_type;
    public String occur_qty;

}
