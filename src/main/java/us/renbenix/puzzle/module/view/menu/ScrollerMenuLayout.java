/*
 * Builds a slide-in panel holding a seek bar and a label showing its value. An inner listener
 * copies every change into the label and forwards changes and releases to an outside listener set
 * through setOnSeekChangeListener. setSeekBarValue moves the bar from code without notifying that
 * outside listener. The views exist only after initView has built the panel.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;

public class ScrollerMenuLayout extends AnimatorMenuLayout {
    private TextView mValueText;
    private View mSeekBarLayout;
    private LineSeekBar mLineSeekBar;
    private LineSeekBar.OnSeekChangeListener mOnSeekChangeListener;
    private int mMaxProgress;

    /**
     * Press-down events are not forwarded; only changes and releases reach the outside listener.
     */
    private LineSeekBar.OnSeekChangeListener mOnDefaultSeekChangeListener = new LineSeekBar.OnSeekChangeListener() {
        @Override
        public void onSeekDown() {
        }

        @Override
        public void onSeekChanged(int progress) {
            if (mValueText != null) {
                mValueText.setText(String.valueOf(progress));
            }
            if (mOnSeekChangeListener != null) {
                mOnSeekChangeListener.onSeekChanged(progress);
            }
        }

        @Override
        public void onSeekUp(int progress) {
            if (mOnSeekChangeListener != null) {
                mOnSeekChangeListener.onSeekUp(progress);
            }
        }
    };

    public ScrollerMenuLayout(Context context) {
        super(context);
    }

    public ScrollerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.menu_scroller_layout;
    }

    @Override
    public View getBottomLayout() {
        return mSeekBarLayout;
    }

    @Override
    protected void initView() {
        super.initView();
        mValueText = (TextView) mScrollerView.findViewById(R.id.seekbar_value);
        mLineSeekBar = (LineSeekBar) mScrollerView.findViewById(R.id.seekbar);
        mSeekBarLayout = mScrollerView.findViewById(R.id.seekbar_layout);
        mLineSeekBar.setOnSeekChangeListener(mOnDefaultSeekChangeListener);
    }

    public void setOnSeekChangeListener(LineSeekBar.OnSeekChangeListener onSeekChangeListener) {
        mOnSeekChangeListener = onSeekChangeListener;
    }

    public void setSeekBarValue(int progress) {
        // Uses a maximum of 100.
        setSeekBarValue(progress, 100);
    }

    public void setSeekBarValue(int progress, int maxProgress) {
        if (mLineSeekBar != null) {
            mMaxProgress = maxProgress;
            // The listener is detached while progress is set from code, so the outside listener is
            // not called. It is reattached afterwards, and the label is updated directly below.
            mLineSeekBar.setOnSeekChangeListener(null);
            mLineSeekBar.setProgress(progress);
            mLineSeekBar.setOnSeekChangeListener(mOnDefaultSeekChangeListener);
        }
        if (mValueText != null) {
            mValueText.setText(String.valueOf(progress));
        }
    }
}
