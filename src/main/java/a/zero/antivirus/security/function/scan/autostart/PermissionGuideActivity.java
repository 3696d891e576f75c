/*
 * Shows a full-screen guide that loops a bundled raw video above a tip whose app name is
 * highlighted. Callers open it through start. onCreate builds the layout and registers the
 * TextureView listener, and the player is created only when the texture's surface becomes
 * available. It is released when that surface is destroyed. A tap on the close icon or anywhere on
 * the root view finishes the screen.
 */
package a.zero.antivirus.security.function.scan.autostart;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.HandlerFactory;
import a.zero.antivirus.security.util.SpanUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.style.TextAppearanceSpan;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.numberblock.common.SystemUiUtils;

import java.util.regex.Pattern;

public class PermissionGuideActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        // NEW_TASK lets start accept a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The transition can only be suppressed when the caller is an Activity. Other contexts get
        // the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    private TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        if (SystemUiUtils.supportsStatusBarColor()) {
            Window window = getWindow();
            // Lays the content out under a transparent status bar instead of the translucent
            // system overlay.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // UI 初始化
        setContentView(R.layout.activity_permission_guide);
        mTextureView = (TextureView) findViewById(R.id.texture_view);
        mTextureView.setSurfaceTextureListener(this);

        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.root_view).setOnClickListener(v -> finish());

        TextView tipsView1 = (TextView) findViewById(R.id.tv_tips_1);
        // Formats the tip with the app name, then gives every match of the app name wrapped in 「」
        // corner brackets the blue highlight style.
        CharSequence text = SpanUtils.createSpannable(
                getString(R.string.scan_permission_guide_tips_1, getString(R.string.app_name)),
                Pattern.compile(String.format("「%1$s」", getString(R.string.app_name))),
                new TextAppearanceSpan(this, R.style.permission_highlight_blue));
        tipsView1.setText(text);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextureView.getLayoutParams();
        // Keeps the video at a 984:780 aspect ratio. For example, a width of 1080 gives 1080 × 780
        // / 984 = 856.09, which is truncated to 856 px.
        layoutParams.height = (int) (width * 780f / 984f);
        mTextureView.setLayoutParams(layoutParams);

        // Wraps the SurfaceTexture so that MediaPlayer can render into the TextureView.
        mSurface = new Surface(surface);
        mMediaPlayer = new MediaPlayer();
        try {

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.auto_start_permission_guide);
            mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback starts from the prepared callback rather than directly after prepare.
            mMediaPlayer.setOnPreparedListener(mp -> mMediaPlayer.start());
            mMediaPlayer.prepare();
            // When the video ends, it is restarted 500 ms later on the main handler, which makes
            // it loop with a short pause. Any error from start, for example after the player has
            // been released, is swallowed.
            mMediaPlayer.setOnCompletionListener(mp -> {
                Handler handler = HandlerFactory.main();
                Runnable run = () -> {
                    try {
                        mMediaPlayer.start();
                    } catch (Throwable ignored) {}
                };
                handler.postDelayed(run, 500L);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is stopped and released here. Returning true tells the TextureView that it
        // may release the SurfaceTexture itself.
        mSurface = null;
        mMediaPlayer.stop();
        mMediaPlayer.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
