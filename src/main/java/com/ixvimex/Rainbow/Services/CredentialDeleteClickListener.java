/*
 * Forwards a tap on a credential row's delete area to the owning fragment's deleteCredential,
 * passing the row position that getView stored as the tapped view's tag.
 */
package com.ixvimex.Rainbow.Services;

import android.view.View;

class CredentialDeleteClickListener implements View.OnClickListener
{
    final ServicesFragment.CredentialAdapter adapter;

    CredentialDeleteClickListener(ServicesFragment.CredentialAdapter aThis)
    {
        this.adapter = aThis;
    }

    @Override
    public void onClick(View clickView)
    {
        int pos = (Integer) clickView.getTag();
        adapter.fragment.deleteCredential(pos);
    }
}
