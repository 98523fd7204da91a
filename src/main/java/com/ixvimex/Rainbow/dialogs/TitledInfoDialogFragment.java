/*
 * An info dialog with the notification icon and a title taken from setTitleDescription; the title
 * must be set before the view is built, or it will not show.
 */
package com.ixvimex.Rainbow.dialogs;

import com.ixvimex.Rainbow.R;

public class TitledInfoDialogFragment extends InfoDialogFragment {

    private String titleText;

    @Override
    protected String getTitle()
    {
        return titleText;
    }
    public void setTitleDescription(String s)
    {
        this.titleText = s;
    }

    @Override
    protected int getIconResource()
    {
        return R.drawable.dialognotificationicon;
    }
}
