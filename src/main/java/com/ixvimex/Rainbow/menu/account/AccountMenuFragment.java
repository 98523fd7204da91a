/*
 * Offers the two entry points for a user without an account, creating one or logging in, as a
 * two-row list built on MoreListFragment. Each row position maps directly to the order in which
 * loadItems adds the rows.
 */
package com.ixvimex.Rainbow.menu.account;

import com.ixvimex.Rainbow.ui.MoreListFragment;

import java.util.HashMap;

public class AccountMenuFragment extends MoreListFragment {

    @Override
    protected void onItemSelected(int pos) {
        // Position 0 is the create row and 1 the login row, matching insertion order in loadItems;
        // any other position does nothing.
        if (pos == 0) {
            NewAccountFragment fragment = new NewAccountFragment();
            openFragment(fragment);
        }
        else if (pos == 1) {
            LoginFragment fragment = new LoginFragment();
            openFragment(fragment);
        }
    }

    @Override
    protected void loadItems() {
        // The moreChoiceText key must match the key that MoreListFragment.setupAdapter binds, or
        // the rows show no text.
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("moreChoiceText", "Create New Account");
        items.add(item);

        item = new HashMap<String, String>();
        item.put("moreChoiceText", "Log in");
        items.add(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        rootActivity.setFragmentTitle("Account");
    }
}
