/*
 * Handles the end of a preview download: the spinner always stops, then on success the fragment's
 * open intent is filled in for the downloaded copy and the preview is shown, and on failure a
 * network error is reported.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ixvimex.Rainbow.http.TransferListener;

import java.net.URLConnection;

class DownloadResultCallback implements TransferListener {

    final PreviewDownloadDelegate delegate;

    DownloadResultCallback(PreviewDownloadDelegate previewDownloadDelegate) {
        this.delegate = previewDownloadDelegate;
    }

    @Override
    public void onFinished(boolean success, String message) {
        this.delegate.fragment.loadingDialog.stopSpinner();
        if (success) {
            // The URI comes from the app's FileProvider authority, so the receiving app reads the
            // copy through a content URI and not a raw file path.
            Uri contentUri = FileProvider.getUriForFile(this.delegate.fragment.getActivity(), "com.ixvimex.Rainbow.fileprovider", this.delegate.fragment.previewFile);
            this.delegate.fragment.openIntent.putExtra("android.intent.extra.STREAM", contentUri);
            FilePreviewFragment fragment = this.delegate.fragment;
            // The MIME type is guessed from the file name's extension and is stored with the URI
            // as the intent's data.
            fragment.openIntent.setDataAndType(contentUri, URLConnection.guessContentTypeFromName(fragment.fileObj.fileName));
            // Lets whichever app receives the intent read the content URI.
            this.delegate.fragment.openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.delegate.fragment.loadPreview();
            return;
        }
        this.delegate.fragment.showNetworkError();
    }
}
