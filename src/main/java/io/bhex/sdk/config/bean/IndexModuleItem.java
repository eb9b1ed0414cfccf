package io.bhex.sdk.config.bean;

import java.io.Serializable;

/**
 * One home page shortcut entry. The repo's callers only pass it on as a whole, so no fields are
 * read here yet.
 */
public class IndexModuleItem implements Serializable {
}
