package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row views of one search result, so SearchResultAdapter.getView looks them up once per
 * inflated row instead of on every bind.
 */
class ResultViewHolder {
    TextView code;
    TextView name;
    TextView status;
    ImageView addButton;
    final SearchResultAdapter adapter;

    ResultViewHolder(SearchResultAdapter searchResultAdapter) {
        this.adapter = searchResultAdapter;
    }
}
