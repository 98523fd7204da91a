/*
 * Login form for PogoPlug accounts with a two-stage picker. After login starts, the device calls
 * back onDevicesListed and later onServicesListed. Each call fills one StringMapAdapter, sets
 * showingDevices and slides in the list panel. A tap on a row goes to selectItem, which hides the
 * panel and sends the row's key either to listServices or to selectService, depending on the
 * current stage. The save button reuses the inherited field check and login.
 */
package com.ixvimex.Rainbow.Services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.login.PogoPlugDelegate;
import com.ixvimex.Rainbow.Services.login.PogoPlugService;
import com.ixvimex.Rainbow.list.StringMapAdapter;

import java.util.HashMap;

public class PogoPlugLoginFragment extends ServiceLoginFragment implements
		PogoPlugDelegate {

	TextView extraDescription;
	ListView deviceList;
	StringMapAdapter listAdapter;
	LinearLayout extraLayout;
	/**
	 * True while the list holds devices and false while it holds one device's services; selectItem
	 * uses it to choose the next call.
	 */
	boolean showingDevices;

	public PogoPlugLoginFragment() {

		super();
	}

	/**
	 * Refreshes the rows from the adapter's current map, then makes the panel visible and slides
	 * it in.
	 */
	private void showList() {

		listAdapter.notifyDataSetChanged();
		extraLayout.setVisibility(View.VISIBLE);
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.translatehorizontal);
		extraLayout.startAnimation(slideIn);
	}

	/**
	 * The panel is hidden before the call, so the next list callback shows it again with new
	 * content.
	 */
	protected void selectItem(int position) {

		extraLayout.setVisibility(View.GONE);
		// The connector must be a PogoPlugService, which the two-argument constructor guarantees.
		PogoPlugService device = (PogoPlugService) connector;
		if (showingDevices)
			device.listServices(listAdapter.getKeyAt(position), true);
		else
			device.selectService(listAdapter.getKeyAt(position));
	}

	@Override
	public void onDevicesListed(HashMap<String, String> devices) {

		extraDescription
				.setText("Please select the device you would like to connect to");
		// Replaces whatever map the adapter held, so a previous services list is discarded.
		listAdapter.setDic(devices);
		showingDevices = true;
		showList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_pogoplug, container, false);
	}

	/**
	 * Binds the same field names as the base class so the inherited onNextClicked validation
	 * works; credentialBO is set only by the two-argument constructor.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		emailField = (EditText) view.findViewById(R.id.emailText);
		nameField = (EditText) view.findViewById(R.id.nameText);
		passwordField = (EditText) view.findViewById(R.id.passwordText);
		extraDescription = (TextView) view.findViewById(R.id.extraDescription);
		extraLayout = (LinearLayout) view.findViewById(R.id.extraLayout);
		deviceList = (ListView) view.findViewById(R.id.extraList);
		listAdapter = new StringMapAdapter(getActivity(),
				R.layout.layout_pogopluglist);
		deviceList.setAdapter(listAdapter);
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
		
		TextView titleText = (TextView) (view.findViewById(R.id.dialogTitle));
		titleText.setText("New " + credentialBO.getName() + " account");
		
		ImageView accountImage = (ImageView) (view.findViewById(R.id.accountImage));
		accountImage.setBackgroundResource(credentialBO.getImage());
		Button nextBtn = (Button) (view.findViewById(R.id.saveDialogBtn));
		nextBtn.setOnClickListener(new DeviceSaveClickListener(this));

	}

	/**
	 * The base constructor stores the device as the connector and registers this fragment with it;
	 * the fragment is then registered again through device.setDelegate.
	 */
	public PogoPlugLoginFragment(PogoPlugService device,
			genericCredentialBO credentialBO) {

		super(device, credentialBO);
		device.setDelegate(this);
	}

	/**
	 * Second stage: the list now holds services, so a tap calls selectService instead of listing
	 * more.
	 */
	@Override
	public void onServicesListed(HashMap<String, String> devices) {

		extraDescription
				.setText("Please select the service you would like to connect to");
		listAdapter.setDic(devices);
		showingDevices = false;
		showList();
	}
}
