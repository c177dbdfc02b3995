/*
 * Builds the frame menu from its layout with an inside icon and three line seek bars for the
 * inside, edge and rounded values. Each setter passes a progress value or a change listener to one
 * of those bars, so init, which every constructor runs, must have found them first. setInSideGrey
 * tints the inside icon gray and shows its mask view.
 */
package us.renbenix.puzzle.module.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;

public class FrameMenuLayout extends BaseMenuLayout {
    private ImageView mInSideView;
    private LineSeekBar mInSideSeekBar;
    private LineSeekBar mEdgeSeekBar;
    private LineSeekBar mRoundedSeekBar;

    public FrameMenuLayout(Context context) {
        super(context);
        init();
    }

    public FrameMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameMenuLayout(Context context , AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view, then finds the icon and bars by id.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.frame_menu_layout, this, true);
        mInSideView = (ImageView) findViewById(R.id.inside);
        mInSideSeekBar = (LineSeekBar) findViewById(R.id.inside_seekbar);
        mEdgeSeekBar = (LineSeekBar) findViewById(R.id.edge_seekbar);
        mRoundedSeekBar = (LineSeekBar) findViewById(R.id.rounded_seekbar);
    }

    public void setInSideProgress(int progress) {
        mInSideSeekBar.setProgress(progress);
    }

    public void setEdgeProgress(int progress) {
        mEdgeSeekBar.setProgress(progress);
    }

    public void setRoundedProgress(int progress) {
        mRoundedSeekBar.setProgress(progress);
    }

    public void setInSideListener(LineSeekBar.OnSeekChangeListener onSeekBarChangeListener) {
        mInSideSeekBar.setOnSeekChangeListener(onSeekBarChangeListener);
    }

    public void setEdgeListener(LineSeekBar.OnSeekChangeListener onSeekBarChangeListener) {
        mEdgeSeekBar.setOnSeekChangeListener(onSeekBarChangeListener);
    }

    public void setRoundedListener(LineSeekBar.OnSeekChangeListener onSeekBarChangeListener) {
        mRoundedSeekBar.setOnSeekChangeListener(onSeekBarChangeListener);
    }

    /**
     * Nothing here undoes this: once set, the gray tint and the visible mask stay.
     */
    public void setInSideGrey() {
        mInSideView.setColorFilter(Color.GRAY);
        findViewById(R.id.inside_mask).setVisibility(VISIBLE);
    }
}
