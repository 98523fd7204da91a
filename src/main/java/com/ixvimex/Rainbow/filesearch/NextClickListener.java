/*
 * Forwards a click on the basket's Next button to the fragment's onNextClicked, which in
 * SearchFragment opens a DestinationPickerFragment.
 */
package com.ixvimex.Rainbow.filesearch;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    NextClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.onNextClicked();
    }
}
