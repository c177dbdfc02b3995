/*
 * Shows the splash layout and, one second after the view is created, calls
 * OnSplashListener.onComplete if a listener is set. The delayed call is posted in onCreateView and
 * removed in onDestroyView, so it does not fire once the view is gone.
 */
package us.renbenix.puzzle.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.R;
import us.renbenix.puzzle.appbase.BaseFragment;

/**
 * Description: 闪屏页
 */
public class SplashFragment extends BaseFragment {
    private OnSplashListener mOnSplashListener;
    /**
     * Created with the fragment, so the delayed runnable runs on the thread that built it.
     */
    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // 1000 ms delay before the splash reports completion.
        mHandler.postDelayed(mSplashRunnable, 1000);
        return view;
    }

    public void setOnSplashListener(OnSplashListener listener) {
        mOnSplashListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending completion if the view is destroyed within the one-second window.
        mHandler.removeCallbacks(mSplashRunnable);
    }

    private Runnable mSplashRunnable = new Runnable() {
        @Override
        public void run() {
            preformSkip();
        }
    };

    private void preformSkip() {
        // Without a listener, the delay ends silently.
        if(mOnSplashListener != null) {
            mOnSplashListener.onComplete();
        }
    }

    public interface OnSplashListener {
        void onComplete();
    }
}
