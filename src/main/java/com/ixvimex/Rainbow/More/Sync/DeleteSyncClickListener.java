package com.ixvimex.Rainbow.More.Sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ixvimex.Rainbow.myApp;

/**
 * This class handles clicks on the delete area of an existing sync definition.
 */
class DeleteSyncClickListener implements View.OnClickListener {

    /**
     * The constructor stores reference to the calling objects and the row the listener was
     * bound to.
     *
     * @param adapter    SyncListAdapter
     * @param cursor     Cursor
     */
    DeleteSyncClickListener(SyncListFragment.SyncListAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
        // Only the row position is kept, because the cursor is the adapter's shared one and moves
        // as other rows bind.
        this.position = cursor.getPosition();
    }

    /**
     * This method just deletes the selected sync definition from the database and its related
     * detail rows belonging to the Parent sync.
     *
     * @param view    View. Ignored.
     */
    @Override
    public void onClick(View view) {
        // the adapter moves the shared cursor while binding, so go back to this row first
        cursor.moveToPosition(position);
        // The "ID" column, not "_id", is the key that the source and target detail rows refer to.
        String recordID = cursor.getString(cursor.getColumnIndex("ID"));
        SQLiteDatabase db = myApp.getDb();
        // All three deletes use the same ID. A table with no matching rows simply deletes nothing.
        db.delete("SyncMain", "ID=?", new String[] { recordID });
        db.delete("SyncSourceDetails", "SyncMainID=?", new String[] { recordID} );
        db.delete("SyncTargetDetails", "SyncMainID=?", new String[] { recordID });
        // A fresh query makes the list and the empty label reflect the deletion.
        adapter.fragment.reloadSyncs();
    }

    /* Member variables */
    final SyncListFragment.SyncListAdapter adapter;
    final Cursor cursor;
    final int position;
}
