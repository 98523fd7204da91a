/*
 * Base screen for the transfer steps: on each resume it registers itself as the activity's current
 * fragment and refreshes navigation. Subclasses override the empty next and help hooks.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ixvimex.Rainbow.genericRootActivity;

public class BaseBrowseFragment extends Fragment
{
    public genericRootActivity rootActivity;
    public ListView fileList;

    @Override
    public void onResume()
    {
        super.onResume();

        rootActivity = (genericRootActivity) getActivity();
        rootActivity.setCurrentFragment(this);


        rootActivity.updateNavigation();
    }

    public void onFragmentReady()
    {
    }


    public void onNextClicked()
    {
    }

    public String getHelp()
    {
        return "";
    }


}
