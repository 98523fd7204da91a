/*
 * Reports a tap on a row's copy button to the FileListAdapter callback, passing the file at the
 * position that getView stored in the button's tag.
 */
package com.ixvimex.Rainbow.list;

import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

class CopyClickListener implements View.OnClickListener
{
    final FileListAdapter adapter;


    CopyClickListener(FileListAdapter super_)
    {
        adapter = super_;
    }

    public void onClick(View v)
    {
        final int pos = (Integer) v.getTag();

        // Guards against a tag left over from before setArray shrank the list; with 3 files, a tag
        // of 3 is ignored.
        if (adapter.files.size() > pos)
        {
            final FileObj file = adapter.files.get(pos);

            if (adapter.callback != null)
                adapter.callback.onCopy(file);
        }
    }
}
