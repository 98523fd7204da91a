/*
 * Deletes one backup when its row's delete area is tapped. It captures the row position at bind
 * time and moves the shared cursor back there on click. It then removes the BackupMain row and
 * this backup's stored listing by ID, and reloads the fragment's list through the adapter.
 */
package com.ixvimex.Rainbow.More.Backup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ixvimex.Rainbow.myApp;

class DeleteBackupClickListener implements View.OnClickListener {

    final BackupListFragment.BackupListAdapter adapter;
    final Cursor cursor;
    final int position;

    DeleteBackupClickListener(BackupListFragment.BackupListAdapter a, Cursor c) {
        this.adapter =a;
        this.cursor=c;
        // Read while bindView has the cursor on this row, since the cursor will have moved by the
        // time of the click.
        this.position=c.getPosition();
    }

    @Override
    public void onClick(View view) {
        // the adapter moves the shared cursor while binding, so go back to this row first
        this.cursor.moveToPosition(this.position);
        String backupID = this.cursor.getString(this.cursor.getColumnIndex("ID"));
        SQLiteDatabase db = myApp.getDb();
        db.delete("BackupMain", "ID=?", new String[]{backupID});
        db.delete("BackupSourceDetails", "BackupMainID=?", new String[]{backupID});

        this.adapter.getFragment().loadBackups();
    }
}
