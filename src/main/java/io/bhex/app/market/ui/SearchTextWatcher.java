package io.bhex.app.market.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a search box: onSearch gets the trimmed text on every change.
 */
abstract class SearchTextWatcher implements TextWatcher {

    protected abstract void onSearch(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onSearch(s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
