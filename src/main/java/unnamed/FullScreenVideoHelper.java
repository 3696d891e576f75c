/*
 * Shows a WebView's custom view in a black full-screen container on the Activity's decor view,
 * then puts the page back. showCustomView saves the orientation and callback, attaches error and
 * completion listeners, hides the WebView and asks the host for full screen. hideCustomView undoes
 * these steps, stops any tracked VideoView, notifies the WebChromeClient callback and restores the
 * orientation. customView, callback, container and videoView are shared by both methods. A new
 * view is accepted only while customView is null.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

public final class FullScreenVideoHelper {
	/**
	 * -1 for both sizes is MATCH_PARENT, so both the container and the custom view fill the decor
	 * view.
	 */
	private final static FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);
	private WebChromeClient.CustomViewCallback callback;
	private Activity activity;
	private FrameLayout container;
	private View customView;
	private int originalOrientation;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private FullScreenVideoHelper.ViewHost host;
	private VideoView videoView;

	/**
	 * The host must also be the Activity, or an IllegalStateException is thrown. The two media
	 * listeners are made once and reused for every shown video.
	 */
	public FullScreenVideoHelper(@NonNull FullScreenVideoHelper.ViewHost host)
	{
		if (!(host instanceof Activity)) {
			throw new IllegalStateException("Activity instance need.");
		} else {
			this.activity = (Activity) host;
			this.host = host;
			this.errorListener = new FullScreenErrorListener(this);
			this.completionListener = new FullScreenCompletionListener(this);
		}
	}

	/**
	 * Passes the current orientation as the one to request, so showing through this overload
	 * leaves the orientation unchanged.
	 */
	public final void showCustomView(@Nullable View view, @Nullable WebChromeClient.CustomViewCallback customViewCallback)
	{
		this.originalOrientation = this.activity.getRequestedOrientation();
		this.showCustomView(view, customViewCallback, this.originalOrientation);
	}

	public final void hideCustomView()
	{
		// Full teardown runs only when a view is shown, a callback is pending and the host still
		// has a WebView. Otherwise the callback is just notified and cleared.
		if (this.customView != null && this.callback != null && this.host.getWebView() != null) {
			this.host.getWebView().setVisibility(View.VISIBLE);

			try {
				if (this.customView != null) {
					this.customView.setKeepScreenOn(false);
				}
			} catch (SecurityException e) {
				Log.e("FullScreenVideoClient", "WebView is not allowed to keep the screen on");
			}

			this.host.setFullScreenMode(false, false);
			if (this.container != null) {
				ViewParent parent = this.container.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(this.container);
				}
			}

			if (this.container != null) {
				this.container.removeAllViews();
			}

			// Clearing customView is what lets showCustomView accept the next view.
			this.container = null;
			this.customView = null;
			if (this.videoView != null) {
				this.videoView.stopPlayback();
				// Detaching the listeners keeps the stopped player from calling back into this
				// helper.
				this.videoView.setOnErrorListener(null);
				this.videoView.setOnCompletionListener(null);
				this.videoView = null;
			}

			try {
				if (this.callback != null) {
					this.callback.onCustomViewHidden();
				}
			} catch (Exception e) {
				Log.e("FullScreenVideoClient", "Error hiding custom view", e);
			}

			this.callback = null;
			// Restores the orientation saved when the view was shown.
			this.activity.setRequestedOrientation(this.originalOrientation);
		} else {
			try {
				if (this.callback != null) {
					this.callback.onCustomViewHidden();
				}
			} catch (Exception e) {
				Log.e("FullScreenVideoClient", "Error hiding custom view", e);
			}

			this.callback = null;
		}

	}

	public final boolean exitFullScreen()
	{
		// A pending callback means a custom view is up. The return value tells the caller whether
		// anything was closed.
		if (this.callback != null) {
			this.hideCustomView();
			return true;
		} else {
			return false;
		}
	}

	public final void showCustomView(@Nullable View view, @Nullable WebChromeClient.CustomViewCallback customViewCallback, int requestedOrientation)
	{
		// A null view, or a view offered while one is already shown, is rejected. Its callback is
		// told at once that the view is hidden, so the WebView does not wait on it.
		if (view != null && this.customView == null) {
			try {
				view.setKeepScreenOn(true);
			} catch (SecurityException e) {
				Log.e("FullScreenVideoClient", "WebView is not allowed to keep the screen on");
			}

			// Saved before the switch below so hideCustomView can restore it.
			this.originalOrientation = this.activity.getRequestedOrientation();
			this.callback = customViewCallback;
			this.customView = view;
			this.activity.setRequestedOrientation(requestedOrientation);
			FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
			this.container = new FrameLayout(this.activity);
			this.container.setBackgroundColor(ContextCompat.getColor(this.activity, android.R.color.black));
			if (view instanceof FrameLayout) {
				FrameLayout frameLayout = (FrameLayout) view;
				// Inside a FrameLayout, only a VideoView child that has focus is tracked and given
				// the error and completion listeners.
				if (frameLayout.getFocusedChild() instanceof VideoView) {
					this.videoView = (VideoView) frameLayout.getFocusedChild();
					if (this.videoView != null) {
						this.videoView.setOnErrorListener(this.errorListener);
					}

					if (this.videoView != null) {
						this.videoView.setOnCompletionListener(this.completionListener);
					}
				}
			} else if (view instanceof VideoView) {
				((VideoView) view).setOnErrorListener(this.errorListener);
				if (this.videoView != null) {
					this.videoView.setOnCompletionListener(this.completionListener);
				}
			}

			// The container goes onto the decor view first and the custom view then goes into it,
			// so both fill the screen.
			decor.addView(this.container, FULL_SCREEN_PARAMS);
			if (this.container != null) {
				this.container.addView(this.customView, FULL_SCREEN_PARAMS);
			}

			decor.requestLayout();
			// Full screen is entered before the WebView is set to GONE, so only the custom view
			// stays visible.
			this.host.setFullScreenMode(true, true);
			if (this.host.getWebView() != null) {
				this.host.getWebView().setVisibility(View.GONE);
			}
		} else if (customViewCallback != null) {
			try {
				customViewCallback.onCustomViewHidden();
			} catch (Exception e) {
				Log.e("FullScreenVideoClient", "Error hiding custom view", e);
			}
		}

	}




	/**
	 * Implemented by the Activity, which the constructor checks. The helper calls
	 * setFullScreenMode(true, true) on show and (false, false) on hide, and toggles the visibility
	 * of the WebView this returns.
	 */
	public interface ViewHost {
		void setFullScreenMode(boolean fullScreen, boolean hideSystemBars);

		WebView getWebView();
	}
}
