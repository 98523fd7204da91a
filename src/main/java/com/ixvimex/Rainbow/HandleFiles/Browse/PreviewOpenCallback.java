/*
 * Receives the download result for a long-pressed item, passes the response and the FileObj to the
 * preview fragment from myApp and shows it; unlike PreviewAfterDownloadCallback it does not touch
 * the progress spinner.
 */
package com.ixvimex.Rainbow.HandleFiles.Browse;

import com.ixvimex.Rainbow.DisplayFile.FilePreviewFragment;
import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.cloud.RequestReadyListener;
import com.ixvimex.Rainbow.http.HttpRequest;
import com.ixvimex.Rainbow.myApp;

class PreviewOpenCallback implements RequestReadyListener {
    final SelectFilesFragment fragment;
   final FileObj file;

   PreviewOpenCallback(SelectFilesFragment fragment, FileObj file) {
       this.fragment = fragment;
       this.file = file;
   }

   @Override
   public void onRequestReady(HttpRequest data)
   {
      FilePreviewFragment s = myApp.getViewFragment();
      s.setDataObj(data);
      s.setfObj(file);
      fragment.rootActivity.showFragment(s,true);
   }
}
