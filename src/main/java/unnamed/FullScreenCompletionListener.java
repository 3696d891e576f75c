/*
 * When media playback finishes, leaves full-screen video by calling hideCustomView on the owning
 * FullScreenVideoHelper.
 */
package unnamed;

import android.media.MediaPlayer;

class FullScreenCompletionListener implements MediaPlayer.OnCompletionListener {
	 final FullScreenVideoHelper owner;

	FullScreenCompletionListener(FullScreenVideoHelper fullScreenVideoClient)
	{
		this.owner = fullScreenVideoClient;
	}

	@Override
	public final void onCompletion(MediaPlayer player)
	{
		this.owner.hideCustomView();
	}
}
