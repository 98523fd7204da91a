/*
 * On click, empties the whole basket, hides the basket panel and sets the count label to zero
 * without asking the basket again.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;

class ClearBasketListener implements View.OnClickListener {
    final SearchFragment fragment;

    ClearBasketListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.basket.clear();
        this.fragment.basketContents.setVisibility(View.GONE);
        this.fragment.entriesLabel.setText("0");
    }
}
