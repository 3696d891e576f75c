/*
 * Serves as a FullScreenVideoHelper's error listener for its MediaPlayer.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * On a playback error full screen is left through the owner's normal hide path.
 */
class FullScreenErrorListener implements MediaPlayer.OnErrorListener {
    final FullScreenVideoHelper owner;

    FullScreenErrorListener(FullScreenVideoHelper helper) {
        this.owner = helper;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        this.owner.hideCustomView();
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
