/*
 * Starts playback as soon as the MediaPlayer reports it is prepared; prepareMedia in the preview
 * fragment registers it before calling prepare.
 */
package com.ixvimex.Rainbow.DisplayFile;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final FilePreviewFragment fragment;

    PlayerPreparedListener(FilePreviewFragment filePreviewFragment) {
        this.fragment = filePreviewFragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
