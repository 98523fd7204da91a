/*
 * An info dialog titled by the public title field, "Welcome" unless changed, that calls the
 * CloseCallback after the close button dismisses it.
 */
package com.ixvimex.Rainbow.dialogs;

import android.os.Bundle;

import com.ixvimex.Rainbow.R;

public class WelcomeDialogFragment  extends InfoDialogFragment {

    public interface CloseCallback {
        void onClose();
    }
    private CloseCallback callback;


    public String title = "Welcome";
    @Override
    protected void closeDialog()
    {
        // Dismiss runs first, so onClose sees a dialog that is already closing; with no callback
        // set, closing only dismisses.
        super.closeDialog();
        if(this.callback != null)
        {
            this.callback.onClose();
        }
    }

    @Override
    protected String getTitle() { return title; }

    @Override
    protected int getIconResource() { return R.drawable.dialognotificationicon; }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void setCallback(CloseCallback o)
    {
        this.callback = o;
    }
}
