/*
 * Shows a "Rainbow" dialog whose icon steps through four spinner frames until stopSpinner closes
 * it. showProgress adds it under the tag "progressdialog" to the activity held in myApp.S, unless
 * a fragment with that tag is already there. onCreateView hides the close button and sets up the
 * handler and the frame list, and onResume starts the loop. SpinnerTicker calls advanceFrame and
 * reposts itself every delayMillis through the shared handler; cancelFrameTicker removes the
 * pending post. The running flag makes stopSpinner dismiss only after showProgress has been
 * called.
 */
package com.ixvimex.Rainbow.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvimex.Rainbow.R;
import com.ixvimex.Rainbow.myApp;

import java.util.ArrayList;

public class ProgressDialogFragment extends InfoDialogFragment {
    /**
     * One instance is kept so that removeCallbacks can find the exact Runnable that was posted.
     */
    Runnable frameTicker = new SpinnerTicker(this); // Instantiate frame ticker
    Handler handler;
    private ArrayList<Integer> frames;
    private int frameIndex;
    int delayMillis;
    private int cycleCount;
    private int cycleLimit;
    private boolean running = false;

    public void stopSpinner()
    {
        this.cancelFrameTicker();

        // A dismiss is tried only after showProgress has run, and the catch keeps a failing
        // dismiss from reaching the caller.
        if(this.running)
        {
            try {
                this.dismiss();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            this.running = false;
        }
    }


    public void showProgress()
    {
        // The flag is set before the checks below, so stopSpinner will try to dismiss even when no
        // activity was there and nothing was shown.
        this.running = true;
        FragmentActivity parentActivity = myApp.S;
        if(parentActivity != null) {
            try{
                FragmentTransaction ft = parentActivity.getSupportFragmentManager().beginTransaction();
                if (ft != null) {
                    // The tag lookup stops a second spinner from being added while one is already
                    // in the fragment manager.
                    if(parentActivity.getSupportFragmentManager().findFragmentByTag("progressdialog") == null) {
                        ft.addToBackStack(null);
                        this.show(ft, "progressdialog");
                        // Shown at once, so a stopSpinner that follows finds it attached; inside
                        // another transaction it shows when that one ends.
                        try { parentActivity.getSupportFragmentManager().executePendingTransactions(); } catch (IllegalStateException busy) { }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
    public void restartAnimation() {
        // Starts again at frame 0 and runs the ticker once directly, which draws that frame and
        // posts the next tick; the handler and frames come from onCreateView, which runs before
        // onResume.
        this.frameIndex = 0;
        this.cycleCount = 1;

        this.frameTicker.run();
    }

    public void cancelFrameTicker() {
        if (this.handler != null)
            this.handler.removeCallbacks(this.frameTicker);
    }

    public void advanceFrame() {
        // The frames are drawable ids. After the last of the four, the index wraps: index 3 draws
        // the fourth frame, and the next call draws the first.
        this.imageView.setBackgroundResource(this.frames.get(this.frameIndex).intValue());

        ++this.frameIndex;
        if (this.frameIndex > this.frames.size() - 1) {
            this.frameIndex = 0;
            ++this.cycleCount;
            if (this.cycleCount == this.cycleLimit)
                cancelFrameTicker();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.closeButtonLayout.setVisibility(View.GONE);

        // new Handler() binds to the looper of the thread building the view, the UI thread, so the
        // ticks may change the image view.
        this.handler = new Handler();
        // At 300 ms per frame, one full turn of four frames takes 1.2 s.
        this.delayMillis = 300;

        this.frames = new ArrayList<>();
        this.frames.add(new Integer(R.drawable.dialogspinicon1));
        this.frames.add(new Integer(R.drawable.dialogspinicon2));
        this.frames.add(new Integer(R.drawable.dialogspinicon3));
        this.frames.add(new Integer(R.drawable.dialogspinicon4));

        return rootView;
    }

    public ProgressDialogFragment() {
        super();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        restartAnimation();
    }

    @Override
    public String getTitle()
    {
        return "Rainbow";
    }
    @Override
    protected int getIconResource()
    {
        // This icon shows until the first tick draws the same first frame over it.
        return R.drawable.dialogspinicon1;
    }
}
