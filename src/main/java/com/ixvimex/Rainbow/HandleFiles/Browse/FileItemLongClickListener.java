/*
 * Forwards a long press on a file list row to the fragment's onItemLongPress, whose return value
 * tells the list whether the press was consumed.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.view.View;
import android.widget.AdapterView;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final SelectFilesFragment fragment;

   FileItemLongClickListener(SelectFilesFragment fragment) {
       this.fragment = fragment;
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
   {
       return fragment.onItemLongPress(view, position, id);
   }
}
