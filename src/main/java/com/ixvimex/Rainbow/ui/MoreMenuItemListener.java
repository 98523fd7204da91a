/*
 * Maps a tap on the main menu to the screen it opens, choosing by row position and pushing the new
 * fragment through the activity's showFragment. Positions follow the row order in
 * MoreMenuFragment. The account row branches on whether an account is stored. The two folder rows
 * share RenameAccountFragment and are told apart by the IoTask set on myApp before it is shown.
 */
package com.ixvimex.Rainbow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixvimex.Rainbow.More.Backup.BackupListFragment;
import com.ixvimex.Rainbow.More.Sync.SyncListFragment;
import com.ixvimex.Rainbow.menu.account.AccountMenuFragment;
import com.ixvimex.Rainbow.account.info.AccountInfoFragment;
import com.ixvimex.Rainbow.ui.folders.RenameAccountFragment;
import com.ixvimex.Rainbow.settings.GeneralSettingsFragment;
import com.ixvimex.Rainbow.settings2.SettingsFragment;
import com.ixvimex.Rainbow.myApp;
import com.ixvimex.Rainbow.rootActivity;

class MoreMenuItemListener implements AdapterView.OnItemClickListener {

    final MoreMenuFragment fragment;

    MoreMenuItemListener(MoreMenuFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        if (pos == 0) {
            // Without a stored email there is no account yet
            if (myApp.accountInfo.email.length() == 0) {
                AccountMenuFragment settingsFragment = new AccountMenuFragment();
                myApp.getrActivity().showFragment(settingsFragment, true);
            }
            else {
                AccountInfoFragment fragment = new AccountInfoFragment();
                myApp.getrActivity().showFragment(fragment, true);
            }
        }
        else if (pos == 1) {
            GeneralSettingsFragment settingsFragment = new GeneralSettingsFragment();
            myApp.getrActivity().showFragment(settingsFragment, true);
        }
        else if (pos == 2) {
            SettingsFragment settingsFragment = new SettingsFragment();
            myApp.getrActivity().showFragment(settingsFragment, true);
        }
        else if (pos == 3) {
            BackupListFragment backupFragment = new BackupListFragment();
            myApp.getrActivity().showFragment(backupFragment, true);
        }
        else if (pos == 4) {
            SyncListFragment syncFragment = new SyncListFragment();
            myApp.getrActivity().showFragment(syncFragment, true);
        }
        else if (pos == 5) {
            // Set before the fragment is shown. RenameAccountFragment is built without arguments,
            // so this mode is the only thing that separates Manage Folders from Rename Files here.
            myApp.setIoTask(myApp.IoTask.MANAGE_FOLDER);

            RenameAccountFragment renameFragment = new RenameAccountFragment();
            myApp.getrActivity().showFragment(renameFragment, true);
        }
        else if (pos == 6) {
            // Opens the same screen as row 5, put in rename mode.
            myApp.setIoTask(myApp.IoTask.RENAME);

            RenameAccountFragment renameFragment = new RenameAccountFragment();
            myApp.getrActivity().showFragment(renameFragment, true);
        }
        else if (pos == 7) {
            ((rootActivity)fragment.getActivity()).startSubscriptionFlow();
        }
    }
}
