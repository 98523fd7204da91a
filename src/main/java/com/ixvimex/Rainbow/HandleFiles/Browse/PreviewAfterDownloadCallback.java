/*
 * Runs when a download started by SelectFilesFragment.downloadFile finishes. It stops the progress
 * spinner that downloadFile showed, hands the response and file to the preview fragment from
 * myApp, and shows that fragment.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import com.ixvimex.Rainbow.DisplayFile.FilePreviewFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

class PreviewAfterDownloadCallback implements RequestReadyListener {
    final SelectFilesFragment fragment;
   final FileObj file;

   PreviewAfterDownloadCallback(SelectFilesFragment fragment, FileObj file) {
       this.fragment = fragment;
       this.file = file;
   }

   @Override
   public void onRequestReady(HttpRequest data)
   {
      fragment.progressDialog.stopSpinner();
      FilePreviewFragment s = myApp.getViewFragment();
      s.setDataObj(data);
      s.setfObj(file);
      fragment.rootActivity.showFragment(s,true);
   }
}
