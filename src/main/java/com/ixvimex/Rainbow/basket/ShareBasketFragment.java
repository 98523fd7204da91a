/*
 * Screen where search results are dragged onto a basket that collects files to share, with a panel
 * listing the basket's contents grouped by account. onViewCreated binds the views and fetches the
 * shared ShareManager, which holds all basket state. The helpers here position the dragged copy,
 * map touch points to list rows and decide whether a release adds the item. The entry count and
 * size labels are redrawn from the ShareManager after each add and on resume.
 */
package com.ixvimex.Rainbow.basket;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Browse.BaseBrowseFragment;
import com.ixvimex.Rainbow.HandleFiles.Search.model.SearchResult;
import com.ixvimex.Rainbow.HandleFiles.Search.query.SearchQuery;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.sharelink.ShareManager;
import com.ixvimex.Rainbow.myApp;

public class ShareBasketFragment extends BaseBrowseFragment {
	protected int touchStartX;
	protected int touchStartY;
	/**
	 * moveView subtracts these offsets from the touch point, so the view stays under the finger at
	 * the spot where it was grabbed.
	 */
	protected int offsetX;
	protected int offsetY;
	/**
	 * Index into searchResults.results of the item being dragged; onViewCreated starts it at -1.
	 */
	protected int selectedPosition;
	protected TextView entriesLabel;
	protected TextView noServiceLabel;
	protected Handler handler;
	protected LinearLayout overlayLayout;
	protected LinearLayout basketContentsLayout;

	private ListView basketList;
	protected SearchQuery searchResults;
	protected SQLiteDatabase database;
	private Button closeButton;
	private Button removeAllButton;
	private Button nextButton;
	private TextView sizeLabel;
	protected Runnable addItemTask;
	protected Runnable removeItemTask;
	LinearLayout itemLayout;
	FrameLayout basketLayout;
	/**
	 * Drag-state flags; addDroppedItem clears all four only after a release inside the basket.
	 */
	boolean isDragging;
	boolean isOverBasket;
	boolean isOverItem;
	boolean isLongPress;
	protected ShareManager shareTransfer;
	BasketAdapter basketAdapter;
	
	@Override
	public String getHelp() {
		// The help text follows whichever panel is on screen: the basket contents or the search
		// list.
		if (basketContentsLayout.getVisibility() == View.VISIBLE) {
			return "Here you see a list of the selected files. This list is grouped by account. Tap on the \"x\" button to remove that file.\n" +
					"Tap on the \"Share\" button to share those files";
		} else {
			return "You can browse this list or you can type a key-word to search for a file/folder. \n" +
					 "The file cabinet contains the files that you wish to share. These files can belong to different accounts, and you add a file by dragging & dropping it on it.\n" +
					 "Tap on the file cabinet to see the selected files";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		int dividerColor = rootActivity.getDividerColor();
		fileList.setDivider(new ColorDrawable(dividerColor));
		fileList.setDividerHeight(1);
		// Appending "" turns the count into text, so the CharSequence overload of setText is used
		// instead of the resource-id overload.
		entriesLabel.setText(shareTransfer.countItems() + "");
		updateSizeLabel();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		sizeLabel = (TextView) view.findViewById(R.id.shareFilesSizeLabel);
		fileList = (ListView) view.findViewById(R.id.searchListView);
		basketList = (ListView) view.findViewById(R.id.basketListView);
		entriesLabel = (TextView) view.findViewById(R.id.entriesLabel);
		noServiceLabel = (TextView) view.findViewById(R.id.noServiceAvailableText);
		// Hidden here; subclasses show it when their search comes back empty.
		noServiceLabel.setVisibility(View.GONE);
		handler = new Handler();
		addItemTask = new PressRunnable(this);
		removeItemTask = new LongPressRunnable(this);
		basketLayout = (FrameLayout) view.findViewById(R.id.basketLayout);
		itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
		basketContentsLayout = (LinearLayout) view.findViewById(R.id.basketContentsLayout);
		// INVISIBLE rather than GONE keeps the view laid out, so showDragItem can read its width
		// and height.
		itemLayout.setVisibility(View.INVISIBLE);
		basketContentsLayout.setVisibility(View.GONE);
		overlayLayout = (LinearLayout) view.findViewById(R.id.overLay);
		overlayLayout.setOnTouchListener(overlayTouchListener);
		
		database = myApp.getDb();
		shareTransfer = myApp.getShareTransferBO();
		updateSizeLabel();	
		// No item is being dragged until a touch selects a row.
		selectedPosition = -1;
		
		closeButton = (Button) view.findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new PanelCloseListener(this));
		
		removeAllButton = (Button) view.findViewById(R.id.removeAllBtn);
		removeAllButton.setOnClickListener(new ClearBasketListener(this));
		
		nextButton = (Button) view.findViewById(R.id.nextBtn);
		nextButton.setOnClickListener(new ToggleClickListener(this));
		
		basketAdapter = new BasketAdapter(getActivity(), R.layout.layout_basket);
		basketList.setAdapter(basketAdapter);
		basketAdapter.setmCallback(new BasketRemoveListener(this));
	}
	
	/**
	 * Built during construction with a reference to this fragment; it is attached to the overlay
	 * in onViewCreated.
	 */
	View.OnTouchListener overlayTouchListener = new DragTouchListener(this);

	/**
	 * An empty basket gets a toast; otherwise the panel is shown and refilled with the entries
	 * grouped by getOrganizedDic.
	 */
	final void showBasket() {
		if (shareTransfer.countItems() == 0) {
			Toast.makeText(rootActivity, "Please add some items to the basket first", Toast.LENGTH_LONG).show();	
		} else {
			basketContentsLayout.setVisibility(View.VISIBLE);
			basketAdapter.setData(shareTransfer.getOrganizedDic());
			basketAdapter.notifyDataSetInvalidated();
		}	
	}
	
	/**
	 * Runs on release of a drag. RectF.contains needs the whole dragged rectangle inside the
	 * basket: with the basket at (0,0)-(200,200), an item at (150,150)-(250,190) is outside. In
	 * that case nothing is added, the drag copy stays visible and the flags are left set.
	 */
	final void addDroppedItem() {
		RectF target = new RectF(basketLayout.getLeft(), basketLayout.getTop(), basketLayout.getRight(), basketLayout.getBottom());
		RectF dropped = new RectF(itemLayout.getLeft(), itemLayout.getTop(), itemLayout.getRight(), itemLayout.getBottom());

		// the dragged item was released over the basket
		if (target.contains(dropped)) {				
			// Only the upper bound is checked, so a position past the end of the results is
			// dropped silently.
			if (selectedPosition < searchResults.results.size()) {
				SearchResult newItem = searchResults.results.get(selectedPosition);
				if (!shareTransfer.isDuplicate(newItem)) {
					// Bytes to MB; for example 5242880 becomes 5.00, shown in the message when the
					// item is over the limit.
					float maxAllowed = shareTransfer.maxTotalSize / (1024f * 1024f);
					if (shareTransfer.fitsSizeLimit(newItem)) {
						shareTransfer.addItem(newItem);
						entriesLabel.setText(shareTransfer.countItems() + "");
						updateSizeLabel();
					} else {							
						// When no allowance remains, the message depends on whether the total
						// still equals the original total: if so, the user is told to upgrade the
						// plan, otherwise to wait for earlier shares to expire.
						if (maxAllowed > 0) {
							String msg = String.format("You can only share files with a total size of %.2f MB. If you like " +
									"to share more files you may consider updating the plan", maxAllowed);
							Toast.makeText(rootActivity, msg, Toast.LENGTH_LONG).show();
						} else {
							if (myApp.accountInfo.shareInfo.totalSize == myApp.accountInfo.shareInfo.originalTotalSize) {
								Toast.makeText(rootActivity, "You have reach the limit of size that you can share." +
										" If you like to share more files you may consider updating the plan", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(rootActivity, "You have reach the limit of size that you can share." +
										" Please wait for the shared files to expire", Toast.LENGTH_LONG).show();
							}
						}				
					}	
				} else {
					Toast.makeText(rootActivity, "File is already added", Toast.LENGTH_LONG).show();	
				}	
			}

			itemLayout.setVisibility(View.INVISIBLE);
			isOverBasket = false;
			isOverItem = false;
			isDragging = false;
			isLongPress = false;
		}
	}

	@Override
	public void onNextClicked() {
		// An empty basket gets a toast; otherwise sharing starts with this fragment passed to the
		// share flow.
		if (shareTransfer.countItems() == 0) {
			Toast.makeText(rootActivity, "Please add some items to the basket first", Toast.LENGTH_LONG).show();
		} else {
			shareTransfer.startSharing(getActivity(), rootActivity.getSupportFragmentManager(), this);					
		}
	}
	
	public void hideBasket() {
		basketContentsLayout.setVisibility(View.GONE);
		basketAdapter.notifyDataSetInvalidated();
	}

	public void updateSizeLabel() {		
		// The subtraction is done in long arithmetic before the float division. Example: total
		// 10485760 and used 2097152 give 8.00 MB free.
		long totalSize = myApp.accountInfo.shareInfo.totalSize;
		long usedSize =  myApp.accountInfo.shareInfo.usedSize;		
		float toMB = (1024f * 1024f);
		float freeSize = (totalSize - usedSize) / toMB;
		float sharedSize = shareTransfer.getActualSize() / toMB;
		
		String info = String.format("You can share up to %.2f MB  Sharing: %.2f MB", freeSize, sharedSize);
		sizeLabel.setText(info);
	}
	
	/**
	 * Pins itemLayout's top-left at (x, y) at its current size and makes it visible as the drag
	 * copy.
	 */
	final void showDragItem(int x, int y) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemLayout.getWidth(), itemLayout.getHeight());
		params.gravity = Gravity.TOP;
		params.setMargins(x, y, x + itemLayout.getWidth(), y + itemLayout.getHeight());
		itemLayout.setLayoutParams(params);
		itemLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Places v with its top-left at the touch point minus the grab offset; for example x=300 and
	 * offsetX=40 give a left margin of 260.
	 */
	final void moveView(int x, int y, ViewGroup v) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
		params.gravity = Gravity.TOP;
		params.setMargins(x - offsetX, y - offsetY, x - offsetX + v.getWidth(), y - offsetY + v.getHeight());
		v.setLayoutParams(params);
	}
	
	/**
	 * Hooks for subclasses: this base allows a drag from any row and a drop onto no row.
	 */
	protected boolean allowsDrag(int index) {
		return true;
	}
	
	protected boolean allowsDrop(int index) {
		return false;
	}
	
	/**
	 * Returns the adapter position of the visible row containing (x, y), or -1 if none does. Child
	 * indexes count from the first visible row, so with first visible position 12 and child 3, it
	 * returns 15. If rows overlap, the last match wins.
	 */
	int findItemIndexAt(int x, int y) {
		int foundIndex = -1;
		int childrenCount = fileList.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			View row  =  fileList.getChildAt(i);
			RectF rowFrame = new RectF(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
			if (rowFrame.contains(x,y)){
				foundIndex = fileList.getFirstVisiblePosition() + i;
			}
		}

		return foundIndex;
	}
}
