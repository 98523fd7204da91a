/*
 * Shows a carousel of three app showcases, each with a title, description string and image,
 * stepped through with left and right buttons. index, kept between 0 and maxIndex, picks the
 * entry; the increment and decrement listeners in this package change it and then call
 * showCurrentItem to redraw. The web page and app buttons get their own listeners holding this
 * fragment.
 */
package com.ixvimex.Rainbow.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.R;

public class AboutFragment extends BaseBrowseFragment
{
	private TextView titleView;
	private TextView descriptionView;
	private ImageView imageView;
	private ImageButton leftButton;
	private ImageButton rightButton;

	/**
	 * Package-private so the click listeners can change it; showCurrentItem expects it to stay
	 * within 0..maxIndex.
	 */
	int index = 0;
	int maxIndex = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.activity_info, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		rootActivity.setFragmentTitle("About");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		titleView = (TextView) view.findViewById(R.id.appTitleTextView);
		descriptionView = (TextView) view.findViewById(R.id.appDescriptionTextView);
		imageView = (ImageView) view.findViewById(R.id.appImageView);

		LinearLayout webBtn = (LinearLayout) view.findViewById(R.id.webPageBtn);
		webBtn.setOnClickListener(new WebPageClickListener(this));

		leftButton = (ImageButton) view.findViewById(R.id.leftBtn);
		leftButton.setOnClickListener(new DecrementClickListener(this));

		rightButton = (ImageButton) view.findViewById(R.id.rightBtn);
		rightButton.setOnClickListener(new IncrementClickListener(this));

		LinearLayout appStoreBtn = (LinearLayout) view.findViewById(R.id.appBtn);
		appStoreBtn.setOnClickListener(new AppClickListener(this));

		showCurrentItem();
	}

	void showCurrentItem()
	{
		// Both arrows are reset to visible first so one hidden at an end comes back once the index
		// moves away.
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		// At index 0 the left arrow hides, at maxIndex the right one; index 1 shows both.
		if (index == 0)
			leftButton.setVisibility(View.INVISIBLE);

		if (index == maxIndex)
			rightButton.setVisibility(View.INVISIBLE);

		// Adding a showcase needs a new branch here and a larger maxIndex.
		if (index == 0)
		{
			titleView.setText("iTavli");
			descriptionView.setText(getString(R.string.itavli));
			imageView.setImageResource(R.drawable.itavliimage);
		}
		else if (index == 1)
		{
			titleView.setText("Block Soccer");
			descriptionView.setText(getString(R.string.blocksoccer));
			imageView.setImageResource(R.drawable.blocksoccer);
		}
		else if (index == 2)
		{
			titleView.setText("iSales");
			descriptionView.setText(getString(R.string.isales));
			imageView.setImageResource(R.drawable.isales);
		}
	}
}
