/*
 * Opens the app's SQLite database at schema version 8 and builds its tables: Services, Mega, and
 * for both backup and sync a main table plus source, temporary source and target detail tables.
 * onCreate makes all eleven tables on a fresh install. onUpgrade rebuilds Services and, based on
 * the stored version, adds the tables or columns an older schema lacks. Downgrades run the same
 * upgrade steps.
 */
package com.ixvimex.Rainbow.filesearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Raising this number makes the platform call onUpgrade with the stored version, so each
        // schema change needs a matching branch there.
        super(context, "rainbow.db", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running it against a database that already has the
        // table leaves that table and its rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS Services (_id INTEGER PRIMARY KEY,AccountID TEXT,ServiceName TEXT,AccountName TEXT,Path TEXT,DownloadUrl TEXT,Folder TEXT,Description TEXT,Size TEXT,ActualSize INT,DateCreate TEXT,DateModified TEXT,Type INT )");
        // Holds pairs of item and parent IDs.
        db.execSQL("CREATE TABLE IF NOT EXISTS Mega (_id INTEGER PRIMARY KEY,ItemID TEXT,ParentID TEXT )");
        // Backup and sync use the same main-table layout: source and target service, account and
        // folder, keyed by a text ID.
        db.execSQL("CREATE TABLE IF NOT EXISTS BackupMain (_id INTEGER PRIMARY KEY,ID TEXT,ServiceSourceName TEXT,AccountSourceID TEXT,AccountSourceName TEXT,FolderSourceID TEXT,FolderSourceName TEXT,ServiceTargetName TEXT,AccountTargetID TEXT,AccountTargetName TEXT,FolderTargetID TEXT,FolderTargetName TEXT )");
        // Among the backup detail tables only this one has BackupMainID linking its rows to
        // BackupMain; in the sync group both source and target details carry SyncMainID.
        db.execSQL("CREATE TABLE IF NOT EXISTS BackupSourceDetails (_id INTEGER PRIMARY KEY,BackupMainID TEXT,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,ActualSize INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS BackupSourceDetailsTemp (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,ActualSize INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS BackupTargetDetails (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,ActualSize INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS SyncMain (_id INTEGER PRIMARY KEY,ID TEXT,ServiceSourceName TEXT,AccountSourceID TEXT,AccountSourceName TEXT,FolderSourceID TEXT,FolderSourceName TEXT,ServiceTargetName TEXT,AccountTargetID TEXT,AccountTargetName TEXT,FolderTargetID TEXT,FolderTargetName TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS SyncSourceDetails (_id INTEGER PRIMARY KEY,SyncMainID TEXT,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS SyncSourceDetailsTemp (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS SyncTargetDetails (_id INTEGER PRIMARY KEY,SyncMainID TEXT,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS SyncTargetDetailsTemp (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the upgrade path with the higher stored version as oldVersion, so Services is
        // rebuilt and the version checks there decide the rest.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The Services cache is always rebuilt; other tables are migrated according to the old version.
        db.execSQL("DROP TABLE IF EXISTS Services");
        // The CREATE statements in this method repeat those in onCreate; a column change must be
        // made in both places or fresh and upgraded installs end up with different tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS Services (_id INTEGER PRIMARY KEY,AccountID TEXT,ServiceName TEXT,AccountName TEXT,Path TEXT,DownloadUrl TEXT,Folder TEXT,Description TEXT,Size TEXT,ActualSize INT,DateCreate TEXT,DateModified TEXT,Type INT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS Mega (_id INTEGER PRIMARY KEY,ItemID TEXT,ParentID TEXT )");
        // For versions 6 and 7 no backup or sync table is created here.
        if (oldVersion != 6 && oldVersion != 7) {
            // For version 5 the three backup detail tables get the ItemURL column; BackupMain is
            // not touched.
            if (oldVersion == 5) {
                db.execSQL("alter table BackupTargetDetails add column ItemURL TEXT");
                db.execSQL("alter table BackupSourceDetailsTemp add column ItemURL TEXT");
                db.execSQL("alter table BackupSourceDetails add column ItemURL TEXT");
            } else {
                // Any other old version gets the four backup tables created with their current
                // columns, or left as they are if already present.
                db.execSQL("CREATE TABLE IF NOT EXISTS BackupMain (_id INTEGER PRIMARY KEY,ID TEXT,ServiceSourceName TEXT,AccountSourceID TEXT,AccountSourceName TEXT,FolderSourceID TEXT,FolderSourceName TEXT,ServiceTargetName TEXT,AccountTargetID TEXT,AccountTargetName TEXT,FolderTargetID TEXT,FolderTargetName TEXT )");
                db.execSQL("CREATE TABLE IF NOT EXISTS BackupSourceDetails (_id INTEGER PRIMARY KEY,BackupMainID TEXT,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,ActualSize INT )");
                db.execSQL("CREATE TABLE IF NOT EXISTS BackupSourceDetailsTemp (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,ActualSize INT )");
                db.execSQL("CREATE TABLE IF NOT EXISTS BackupTargetDetails (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,ActualSize INT )");
            }
            // Sync tables are created with DateModified already present, for every old version
            // except 6 and 7.
            db.execSQL("CREATE TABLE IF NOT EXISTS SyncMain (_id INTEGER PRIMARY KEY,ID TEXT,ServiceSourceName TEXT,AccountSourceID TEXT,AccountSourceName TEXT,FolderSourceID TEXT,FolderSourceName TEXT,ServiceTargetName TEXT,AccountTargetID TEXT,AccountTargetName TEXT,FolderTargetID TEXT,FolderTargetName TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS SyncSourceDetails (_id INTEGER PRIMARY KEY,SyncMainID TEXT,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS SyncSourceDetailsTemp (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS SyncTargetDetails (_id INTEGER PRIMARY KEY,SyncMainID TEXT,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS SyncTargetDetailsTemp (_id INTEGER PRIMARY KEY,FolderID TEXT,FolderName TEXT,ItemID TEXT,ItemURL TEXT,ItemName TEXT,Type INT,DateModified INT,ActualSize INT )");
        }
        // Example: upgrading from 7 skips the block above and only adds DateModified to the four
        // sync detail tables; upgrading from 5 creates those tables with the column and skips this
        // step.
        if (oldVersion >= 6) {
            db.execSQL("alter table SyncSourceDetailsTemp add column DateModified INT");
            db.execSQL("alter table SyncSourceDetails add column DateModified INT");
            db.execSQL("alter table SyncTargetDetailsTemp add column DateModified INT");
            db.execSQL("alter table SyncTargetDetails add column DateModified INT");
        }
    }
}
