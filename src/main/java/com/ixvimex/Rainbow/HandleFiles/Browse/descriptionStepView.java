/*
 * Linear layout that shows a step description. setDescription writes into its child TextView with
 * id descriptionText, so it works only once that child exists in the inflated layout. The three
 * constructors are the standard View ones used by code and by XML inflation.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.Rainbow.R;

public class descriptionStepView extends LinearLayout
{

    public descriptionStepView(Context context)
    {
        super(context);
    }

    public void setDescription(String description)
    {
        TextView descTV = (TextView) findViewById(R.id.descriptionText);
        descTV.setText(description);
    }

    public descriptionStepView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public descriptionStepView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
