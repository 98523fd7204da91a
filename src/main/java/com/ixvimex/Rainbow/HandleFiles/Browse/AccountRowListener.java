/*
 * Maps a tap in the sectioned account list to an account choice: the section selects an entry of
 * the fragment's serviceNames and the row selects an account within that service.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import com.ixvimex.Rainbow.list.ServiceListAdapter;

class AccountRowListener implements ServiceListAdapter.ServiceSelectionListener {
   final TransferAccountFragment fragment;

   AccountRowListener(TransferAccountFragment fragment) {
       this.fragment = fragment;
   }

   @Override
   public void onServiceSelected(ServiceListAdapter.RowPosition pos)
   {
      int section = pos.getSection();
       int row = pos.getRow();

       String serviceName = fragment.serviceNames.get(section);
       fragment.onAccountRowClicked(serviceName, row);
   }

}
