/*
 * Shows search results under a touch overlay. The user can drag a result onto a movable basket
 * view to queue it for transfer, and tapping the basket opens a per-account list of the queued
 * files. onViewCreated finds the views, creates the handler and both delayed runnables, and wires
 * the overlay, buttons and basket adapter, so it must run before any touch or resume. The
 * package-private helper classes read and write this fragment's fields directly. Subclasses decide
 * which rows can be picked up through onItemPressed and isDraggable.
 */
package com.ixvimex.Rainbow.filesearch;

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
import com.ixvimex.Rainbow.HandleFiles.Search.query.TransferQueue;
import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.adapters.GroupedFilesAdapter;
import com.ixvimex.Rainbow.myApp;

public class SearchFragment extends BaseBrowseFragment {
    private ListView basketList;
    protected LinearLayout overlay;
    protected LinearLayout basketContents;
    LinearLayout itemLayout;
    FrameLayout basketLayout;
    /**
     * Adapter position of the row to add on drop; starts at -1, the value findItemAt uses for no
     * row.
     */
    protected int selectedPosition;
    protected SQLiteDatabase database;
    protected TextView entriesLabel;
    private Button closeButton;
    private Button removeAllButton;
    private Button nextButton;
    protected SearchQuery searchResults;
    /**
     * Transfer queue taken from myApp in onViewCreated; the count label and the basket panel read
     * from it.
     */
    protected TransferQueue basket;
    GroupedFilesAdapter basketAdapter;
    /**
     * Point of the last ACTION_DOWN in overlay coordinates, clamped to the overlay.
     */
    protected int touchX;
    protected int touchY;
    /**
     * Distance from the dragged view's top-left corner to the finger, subtracted by moveView; zero
     * for item drags.
     */
    protected int dragOffsetX;
    protected int dragOffsetY;
    protected Handler handler;
    protected Runnable longPressRunnable;
    protected Runnable dragStartRunnable;
    /**
     * Gesture flags set by the touch listener: pendingDrag when a press starts on the basket,
     * dragActive once that basket moves, itemPressed once the drag image shows for a row, dragged
     * once that image moves; a drop into the basket and the end of the gesture reset all four.
     */
    boolean dragActive;
    boolean pendingDrag;
    boolean itemPressed;
    boolean dragged;
    protected TextView noServiceText;
    View.OnTouchListener touchListener = new OverlayTouchListener(this);

    @Override
    public String getHelp() {
        // Visibility 0 is View.VISIBLE, so the text depends on whether the basket panel is open.
        return this.basketContents.getVisibility() == 0 ?
                "Here you see a list of the selected files. This list is grouped by account. The default action of each file is \"Copy\". If you wish to change that action, tap on the corresponding icon. The greyed icon designates the performed action\nTap on the \"x\" button to remove that file." :
                "You can browse this list or you can type a key-word to search for a file/folder. Long press on a file/folder to view some data about it.\nThe file cabinet contains the files that you wish to transfer. These files can belong to different accounts, and you add a file by dragging & dropping it on it.\n\nTap on the file cabinet to see the selected files";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        int separatorColor = this.rootActivity.getSeparatorColor();
        this.fileList.setDivider(new ColorDrawable(separatorColor));
        this.fileList.setDividerHeight(1);
        this.entriesLabel.setText(this.basket.countFiles() + "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.fileList = (ListView) view.findViewById(R.id.searchListView);
        this.basketList = (ListView) view.findViewById(R.id.basketListView);
        this.entriesLabel = (TextView) view.findViewById(R.id.entriesLabel);
        this.noServiceText = (TextView) view.findViewById(R.id.noServiceAvailableText);
        this.noServiceText.setVisibility(View.GONE);

        // Created in onViewCreated on the main thread, so the delayed runnables also run there and
        // may touch views.
        this.handler = new Handler();
        this.longPressRunnable = new LongPressRunnable(this);
        this.dragStartRunnable = new DragStartRunnable(this);
        this.basketLayout = (FrameLayout) view.findViewById(R.id.basketLayout);
        this.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
        this.basketContents = (LinearLayout) view.findViewById(R.id.basketContentsLayout);
        // INVISIBLE keeps the drag image laid out, so showItemLayout and moveView can read its
        // width and height before it is first shown.
        this.itemLayout.setVisibility(View.INVISIBLE);
        this.basketContents.setVisibility(View.GONE);
        this.overlay = (LinearLayout) view.findViewById(R.id.overLay);
        this.overlay.setOnTouchListener(this.touchListener);
        this.database = myApp.getDb();
        this.basket = myApp.getMultiTransferBO();
        this.selectedPosition = -1;

        this.closeButton = (Button) view.findViewById(R.id.closeBtn);
        this.closeButton.setOnClickListener(new CloseBasketListener(this));
        this.removeAllButton = (Button) view.findViewById(R.id.removeAllBtn);
        this.removeAllButton.setOnClickListener(new ClearBasketListener(this));
        this.nextButton = (Button) view.findViewById(R.id.nextBtn);
        this.nextButton.setOnClickListener(new NextClickListener(this));

        // The adapter is fed the basket's per-account map and reports row actions to
        // BasketCallback.
        this.basketAdapter = new GroupedFilesAdapter(this.getActivity(), R.layout.layout_basket);
        this.basketList.setAdapter(this.basketAdapter);
        this.basketAdapter.setmCallback(new BasketCallback(this));
    }

    final void showBasket() {
        // An empty basket only shows a message; the panel stays as it was.
        if (this.basket.countFiles() == 0) {
            Toast.makeText(this.rootActivity, "Please add some items to the basket first", Toast.LENGTH_LONG).show();
        } else {
            this.basketContents.setVisibility(View.VISIBLE);
            this.basketAdapter.setData(this.basket.getOrganizedDic());
            this.basketAdapter.notifyDataSetInvalidated();
        }
    }

    // Adds the selected search result to the basket once the dragged item lies fully inside it.
    final void dropItem() {
        RectF basketRect = new RectF(this.basketLayout.getLeft(), this.basketLayout.getTop(), this.basketLayout.getRight(), this.basketLayout.getBottom());
        RectF itemRect = new RectF(this.itemLayout.getLeft(), this.itemLayout.getTop(), this.itemLayout.getRight(), this.itemLayout.getBottom());
        // contains(RectF) needs the whole item rectangle inside the basket; partial overlap does
        // nothing.
        if (basketRect.contains(itemRect)) {
            if (!this.basket.isTransferring()) {
                // A position at or beyond the result count adds nothing.
                if (this.selectedPosition < this.searchResults.results.size()) {
                    SearchResult current = this.searchResults.results.get(this.selectedPosition);
                    if (!this.basket.containsItem(current)) {
                        this.basket.addItem(current);
                        this.entriesLabel.setText(this.basket.countFiles() + "");
                    } else {
                        Toast.makeText(this.rootActivity, "File is already added", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this.rootActivity, "Please wait until the previous file transferring is finished", Toast.LENGTH_LONG).show();
            }
            // Clearing the flags ends the drag at once, so further moves of the same gesture
            // neither move the image nor add the item again.
            this.itemLayout.setVisibility(View.INVISIBLE);
            this.itemPressed = false;
            this.dragged = false;
            this.pendingDrag = false;
            this.dragActive = false;
        }
    }

    @Override
    public void onNextClicked() {
        DestinationPickerFragment dest = new DestinationPickerFragment();
        this.rootActivity.showFragment(dest, true);
    }

    final void showItemLayout(int x, int y) {
        // Keeps the view's current size and puts its top-left corner at (x, y) in the parent
        // FrameLayout through the margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.itemLayout.getWidth(), this.itemLayout.getHeight());
        params.gravity = Gravity.TOP;
        params.setMargins(x, y, this.itemLayout.getWidth() + x, this.itemLayout.getHeight() + y);
        this.itemLayout.setLayoutParams(params);
        this.itemLayout.setVisibility(View.VISIBLE);
    }

    final void moveView(int x, int y, ViewGroup view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        params.gravity = Gravity.TOP;
        // Example: a basket with its left edge at 100, touched at x 130, has dragOffsetX 30; a
        // move to x 200 gives a left margin of 170, so the grabbed point stays under the finger.
        params.setMargins(x - this.dragOffsetX, y - this.dragOffsetY, (x - this.dragOffsetX) + view.getWidth(), (y - this.dragOffsetY) + view.getHeight());
        view.setLayoutParams(params);
    }

    // Returns the list position of the visible row under the point, or -1.
    int findItemAt(int x, int y) {
        // x and y must be in the same coordinates as the list's children, whose bounds are
        // relative to the list.
        int match = -1;
        int count = this.fileList.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.fileList.getChildAt(i);
            RectF childRect = new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (childRect.contains(x, y)) {
                // Child indexes count only visible rows, so the first visible position turns them
                // into adapter positions: with row 10 at the top, child 2 is position 12.
                match = this.fileList.getFirstVisiblePosition() + i;
            }
        }
        return match;
    }

    /**
     * Hook called by the long-press runnable with the row under the finger, or -1; this base
     * version accepts every position.
     */
    protected boolean isDraggable(int position) {
        return true;
    }

    /**
     * Hook called on ACTION_DOWN outside the basket; true lets the row be dragged, and this base
     * version returns false, so no row can be picked up.
     */
    protected boolean onItemPressed(int position) {
        return false;
    }
}
