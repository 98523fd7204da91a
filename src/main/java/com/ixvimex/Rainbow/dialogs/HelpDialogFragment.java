/*
 * An info dialog titled "Help" with the notification icon; its text comes from setTextDescription,
 * as in the base class.
 */
package com.ixvimex.Rainbow.dialogs;

import com.ixvimex.Rainbow.R;

public class HelpDialogFragment extends InfoDialogFragment {
    @Override
    protected String getTitle()
    {
        return "Help";
    }

    @Override
    protected int getIconResource()
    {
        return R.drawable.dialognotificationicon;
    }
}
