/*
 * Plays the browser's exit sequence and then finishes the host activity. Once the view exists, the
 * honeycomb animation runs; when it ends, the finish page appears and plays its own animation.
 * 1500 ms after that, a toast reports the automatic clean-up and the activity finishes. Back
 * presses are swallowed during the sequence, and onDestroy removes the pending finish runnable.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.function.browser.view.BrowserFinishPage;
import a.zero.antivirus.security.function.browser.view.HoneycombView;
import a.zero.antivirus.security.util.CustomToast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BrowserExitFragment extends BaseFragment implements View.OnClickListener {

    private HoneycombView mHoneycombView;
    private BrowserFinishPage mFinishPage;

    private Handler mHandler = new Handler();
    private Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable runs 1500 ms later, possibly after the fragment has been detached, when
            // getContext and getActivity would give null; isAdded skips the toast and finish in
            // that case.
            if(isAdded()) {
                CustomToast.show(getContext(), getString(R.string.browser_auto_cleaned_toast));
                getActivity().finish();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_exit, container, false);
        mHoneycombView = (HoneycombView) view.findViewById(R.id.browser_main_exit_anim_view);
        mFinishPage = (BrowserFinishPage) view.findViewById(R.id.browser_main_finish_page);
        // Setting listeners makes both views clickable, so touches on them are consumed. onClick
        // itself does nothing.
        mHoneycombView.setOnClickListener(this);
        mFinishPage.setOnClickListener(this);
        updateTextView(view, R.id.fragment_browser_exit_page_desc, R.string.browser_fin_desc);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops a queued finish from firing after this fragment is
        // destroyed.
        if(mHandler != null) {
            mHandler.removeCallbacks(mFinishRunnable);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        exit();
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true to consume back, so the exit animation cannot be interrupted.
        return true;
    }

    private void exit() {
        // The listener is attached before startAnim so the end of the honeycomb animation is not
        // missed.
        mHoneycombView.setAnimListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFinishPage.setVisibility(View.VISIBLE);
                mFinishPage.startAnim(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Waits 1500 ms after the finish page's animation ends, then the runnable
                        // shows the toast and finishes the activity.
                        mHandler.postDelayed(mFinishRunnable, 1500);
                    }
                });
            }
        });
        mHoneycombView.startAnim();
    }
}
