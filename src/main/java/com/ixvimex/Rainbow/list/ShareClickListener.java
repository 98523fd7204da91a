/*
 * Handles a tap on a row's share button: hides the row's action menu, briefly shows a "Share"
 * indicator, and passes the tapped file to the adapter callback. Its holder field is read by
 * HideProgressTask.
 */
package com.ixvimex.Rainbow.list;

import android.os.Handler;
import android.view.View;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.R;

class ShareClickListener implements View.OnClickListener
{
    final FileListAdapter adapter;
    final FileListAdapter.FileViewHolder holder;

    ShareClickListener(FileListAdapter super_,FileListAdapter.FileViewHolder h)
    {
        adapter = super_;
        holder = h;
    }

    public void onClick(View v)
    {
        final int pos = (Integer) v.getTag();

        // Ignores tags past the end of the current list, such as after setArray replaced it.
        if (adapter.files.size() > pos)
        {
            final FileObj file = adapter.files.get(pos);

            holder.actionMenuLayout.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.actionText.setText("Share");
            holder.actionImage.setBackgroundResource(R.drawable.transfershareicon);

            // A Handler built in a click handler is bound to the main thread's Looper, so the
            // indicator is hidden about 500 ms later on the UI thread.
            new Handler().postDelayed(new HideProgressTask(ShareClickListener.this), 500);

            // The callback runs right away, before the indicator is hidden.
            if (adapter.callback != null)
                adapter.callback.onShare(file);
        }
    }
}
