/*
 * On click, hides the basket panel; the basket's contents and the count label stay as they are.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;

class CloseBasketListener implements View.OnClickListener {
    final SearchFragment fragment;

    CloseBasketListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.basketContents.setVisibility(View.GONE);
    }
}
