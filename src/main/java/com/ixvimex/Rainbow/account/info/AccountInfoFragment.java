/*
 * Shows the account's sharing quota, usage, expiry dates and upgrade options, all read from the
 * global account record in myApp. onViewCreated binds the views once and fills them through
 * refreshAccountInfo, which reads the record afresh each time it runs. Three local broadcast
 * receivers are active only between onStart and onStop, for the "ShareIsPurchased",
 * "SmartIsPurchased" and "UpdateAccount" actions. Click listeners built with this fragment are
 * attached to the layout rows, and the package-private methods below are open to them.
 */
package com.ixvimex.Rainbow.account.info;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.dialogs.ExtendShareDialog;
import com.ixvimex.Rainbow.menu.account.AccountInfo;
import com.ixvimex.Rainbow.menu.account.ShareInfo;
import com.ixvimex.Rainbow.menu.account.SmartInfo;
import com.ixvimex.Rainbow.myApp;

public class AccountInfoFragment extends BaseBrowseFragment
{
	private TextView totalSpaceView;
	private TextView updateView;
	private TextView updateCloudView;
	private ProgressBar usedProgressBar;
	private TextView usedView;
	private TextView expShareView;
	private TextView expCloudView;
	private LinearLayout expLayout;

	/**
	 * Each receiver holds this fragment, and the same instances are both registered and
	 * unregistered, which LocalBroadcastManager needs in order to match them.
	 */
	private BroadcastReceiver shareReceiver = new PeriodReceiver(this);
	private BroadcastReceiver smartReceiver = new SecondaryPeriodReceiver(this);
	private BroadcastReceiver updateReceiver = new RefreshReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_account_info, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		rootActivity.setFragmentTitle("Account Info");

		rootActivity.headerButton.setVisibility(View.GONE);

	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Any action registered here needs a matching unregister in onStop, or its receiver stays
		// registered after the fragment stops.
		LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(shareReceiver, new IntentFilter("ShareIsPurchased"));
		LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(smartReceiver, new IntentFilter("SmartIsPurchased"));
		LocalBroadcastManager.getInstance(myApp.getAppContext()).registerReceiver(updateReceiver, new IntentFilter("UpdateAccount"));
	}

	@Override
	public void onStop()
	{
		super.onStop();

		LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(shareReceiver);
		LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(smartReceiver);
		LocalBroadcastManager.getInstance(myApp.getAppContext()).unregisterReceiver(updateReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// The email is set only here; refreshAccountInfo does not update it.
		AccountInfo accountInfo = myApp.accountInfo;

		TextView emailView = (TextView) view.findViewById(R.id.emailTextView);
		emailView.setText(accountInfo.email);

		// These fields must be assigned before refreshAccountInfo runs, since it writes to them.
		totalSpaceView = (TextView) view.findViewById(R.id.totalSpaceTextView);
		updateView = (TextView) view.findViewById(R.id.updateTextView);
		updateCloudView = (TextView) view.findViewById(R.id.updateSmartCloudTextView);
		usedProgressBar = (ProgressBar) view.findViewById(R.id.usedProgressBar);
		usedView = (TextView) view.findViewById(R.id.usedTextView);
		expShareView = (TextView) view.findViewById(R.id.expSmartShareTextView);
		expLayout = (LinearLayout) view.findViewById(R.id.expLayout);
		expCloudView = (TextView) view.findViewById(R.id.expSmartCloudTextView);

		refreshAccountInfo();

		LinearLayout signOutLayout = (LinearLayout) view.findViewById(R.id.signOutLayout);
		signOutLayout.setOnClickListener(new LogoutClickListener(this));

		LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.accountDetailLayout);
		detailLayout.setOnClickListener(new ShowSharedFilesClickListener(this));

		LinearLayout updateLayout = (LinearLayout) view.findViewById(R.id.updateLayout);
		updateLayout.setOnClickListener(new RefreshClickListener(this));

		LinearLayout reloadSmartCloudLayout = (LinearLayout) view.findViewById(R.id.updateSmartCloudLayout);
		reloadSmartCloudLayout.setOnClickListener(new ReloadClickListener(this));
	}

	/**
	 * smartInfo.loaded picks the text: not loaded gives the upgrade wording, loaded gives the
	 * extend wording.
	 */
	void showCloudUpgradeDialog()
	{
		ExtendShareDialog dialog = new ExtendShareDialog();
		dialog.setmCallback(new SecondOptionCallback(this));

		if (!myApp.accountInfo.smartInfo.loaded)
			dialog.message = "Upgrade your account to combine your connected cloud accounts into a single account";
		else
			dialog.message = "Extend the SmartCloud service";

		dialog.show(getActivity().getSupportFragmentManager(), "subdialog");
	}

	/**
	 * A share total still equal to its original size counts as not yet upgraded, so the dialog
	 * offers the upgrade. The same test drives updateView and expLayout in refreshAccountInfo.
	 */
	void showAccountUpgradeDialog()
	{
		ExtendShareDialog dialog = new ExtendShareDialog();
		dialog.setmCallback(new FirstOptionCallback(this));

		ShareInfo shareInfo = myApp.accountInfo.shareInfo;
		if (shareInfo.totalSize == shareInfo.originalTotalSize)
			dialog.message = "Upgrade your account to share files with total size of 10GB";
		else
			dialog.message = "Extend the SmartShare service";

		dialog.show(getActivity().getSupportFragmentManager(), "subdialog");
	}

	void showFragment(Fragment fragment)
	{
		myApp.getrActivity().showFragment(fragment, true);
	}

	void refreshAccountInfo()
	{
		AccountInfo mAccountInfo = myApp.accountInfo;

		// Bytes to megabytes with one decimal: a totalSize of 10485760 shows as "10.0 MB".
		totalSpaceView.setText(String.format("%.1f MB", mAccountInfo.shareInfo.totalSize / (1024f * 1024f)));

		ShareInfo shareInfo = mAccountInfo.shareInfo;
		if (shareInfo.totalSize == shareInfo.originalTotalSize)
			updateView.setText("Activate SmartShare service");
		else
			updateView.setText("Extend your SmartShare subscription");

		SmartInfo smartInfo = mAccountInfo.smartInfo;
		if (smartInfo.loaded)
			updateCloudView.setText("Extend SmartCloud service");
		else
			updateCloudView.setText("Activate SmartCloud service");

		// Used over total, times 100, truncated to int: 2621440 used of 10485760 gives 0.25 * 100
		// = 25.
		usedProgressBar.setProgress((int) ((float) shareInfo.usedSize / shareInfo.totalSize * 100));
		// usedSize * 100L is computed as a long before the float cast; the same numbers print
		// "25.00% (2.5 MB)".
		usedView.setText(String.format("%.2f%% (%.1f MB)", (float) (shareInfo.usedSize * 100L) / shareInfo.totalSize, shareInfo.usedSize / (1024f * 1024f)));
		expShareView.setText(myApp.formatter.formatDate(shareInfo.expirationDate));

		// The SmartShare expiry row is hidden while the share total is still the original size.
		if (shareInfo.totalSize == shareInfo.originalTotalSize)
			expLayout.setVisibility(View.GONE);

		// An active SmartCloud record shows a status word chosen by loaded; an inactive one shows
		// its formatted expiration date.
		if (smartInfo.active)
		{
			if (smartInfo.loaded)
				expCloudView.setText("Expired");

			else
				expCloudView.setText("Not activated");
		}
		else
			expCloudView.setText(myApp.formatter.formatDate(smartInfo.expirationDate));
	}
}
