/*
 * Shows a horizontal strip of ten color swatches and an opacity seek bar, and reports changes to
 * one OnColorListener. The chosen color and the raw seek progress are kept in a ColorState. A
 * swatch tap arrives through onAdsorbClick, which maps the view id to an index; that index selects
 * the matching swatch and sends the color at the same index of mColorArray. Seek bar moves go
 * through preformSeekBarChange and are sent as a fraction of the bar's maximum. onRestoreState
 * pushes a saved state into the views without calling the listener from this class, and
 * onSaveState hands back a copy.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;

public class ColorView extends FrameLayout implements AdsorbHorizontalScrollView.OnAdsorbClickListener {

    AdsorbHorizontalScrollView mColorScrollView;

    LineSeekBar mSeekBar;

    OnColorListener mOnColorListener;

    ColorState mState;

    public static interface OnColorListener{

        void onColor(int color);

        void onAlpha(float alpha);
    }

    /**
     * Entry i is the color for the swatch stored at mColorValueView[i], so the two arrays must
     * keep the same length and order.
     */
    int[] mColorArray = new int[]{ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_origin),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_1),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_2),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_3),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_4),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_5),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_6),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_7),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_8),
            ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_9)};

    /**
     * Filled in initColorView from the layout, in the same order as mColorArray.
     */
    View[] mColorValueView = new View[10];


    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mState must exist before initColorView runs, because that method ends by restoring it;
        // the defaults in ColorState therefore decide the first selection and progress.
        mState =new ColorState();
        initColorView();
    }

    /**
     * Returns a new object, so later edits to mState do not change the returned snapshot.
     */
    protected ColorState onSaveState(){
        ColorState state = new ColorState();
        state.color_10 = mState.color_10;
        state.alpha = mState.alpha;
        return state;
    }
    protected void onRestoreState(ColorState state){

        // Looks the color up by value and the first equal entry wins. If no entry matches, the
        // swatch selection and scroll position stay as they were, while color_10 is still copied
        // below.
        for (int i = 0; i < mColorArray.length; i++) {
            if (mColorArray[i]==state.color_10){
                setSelected(i);
                scrollToPosition(i);
                break;
            }
        }

        // alpha holds the raw seek progress, not the 0..1 fraction passed to onAlpha.
        mSeekBar.setProgress(state.alpha);

        mState.color_10 = state.color_10;
        mState.alpha = state.alpha;

    }

    private void initColorView(){
        inflate(getContext(),R.layout.color_view,this);
        mColorScrollView = (AdsorbHorizontalScrollView)ViewTools.findViewById(this,R.id.color_scroll);
        // Swatch taps reach this view through onAdsorbClick.
        mColorScrollView.setOnAdsorbClickListener(this);

        mColorValueView[0] = (View)ViewTools.findViewById(this,R.id.color_origin);

        mColorValueView[1] = (View)ViewTools.findViewById(this,R.id.color_1);
        mColorValueView[2] = (View)ViewTools.findViewById(this,R.id.color_2);
        mColorValueView[3] = (View)ViewTools.findViewById(this,R.id.color_3);
        mColorValueView[4] = (View)ViewTools.findViewById(this,R.id.color_4);
        mColorValueView[5] = (View)ViewTools.findViewById(this,R.id.color_5);
        mColorValueView[6] = (View)ViewTools.findViewById(this,R.id.color_6);
        mColorValueView[7] = (View)ViewTools.findViewById(this,R.id.color_7);
        mColorValueView[8] = (View)ViewTools.findViewById(this,R.id.color_8);
        mColorValueView[9] = (View)ViewTools.findViewById(this,R.id.color_9);

        mSeekBar = (LineSeekBar)ViewTools.findViewById(this, R.id.color_seekbar);
        mSeekBar.setOnSeekChangeListener(new LineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekDown() {
            }

            @Override
            public void onSeekChanged(int progress) {
                preformSeekBarChange(progress);
            }

            @Override
            public void onSeekUp(int progress) {
                preformSeekBarChange(progress);
            }
        });

        setClickable(true);

        // With the defaults, this selects the first swatch whose color equals DEFAULT_EDIT_COLOR
        // and sets the progress to 100.
        onRestoreState(mState);
    }

    public void setOnColorListener(OnColorListener listener){
        mOnColorListener = listener;
    }

    public void setSeekBarProgress(int progress){
        mSeekBar.setProgress(progress);
    }


    private void preformSeekBarChange(int progress){

        // Progress is stored even when no listener is set, so onSaveState still reflects it.
        mState.alpha = progress;

        if (mOnColorListener!=null){
            int max = mSeekBar.getMax();
            // Normalizes to a fraction of the bar's maximum; for example, progress 50 with a
            // maximum of 100 gives 0.5.
            mOnColorListener.onAlpha(  (float)progress / (float)max);
        }
    }

    private void preformColorClick(int color){
        mState.color_10 = color;
        if (mOnColorListener!=null){
            mOnColorListener.onColor(color);
        }
    }


    /**
     * Reached only from swatch taps. Unlike onRestoreState, it notifies the listener but does not
     * scroll.
     */
    private void onBindView(int position){
        setSelected(position);
        preformColorClick(mColorArray[position]);
    }


    private void setSelected(int position){
        for (int i = 0; i < mColorValueView.length; i++) {
            // Exactly one swatch ends up selected when position is 0..9.
            ViewCompatImpl.setSelected(mColorValueView[i], position == i);
        }
    }

    private void scrollToPosition(int position){
        mColorScrollView.scrollToCenter(mColorValueView[position]);
    }

    @Override
    public void onAdsorbClick(View v) {
        // Ids other than the ten swatch ids fall through every check without effect.
        int id = v.getId();

        if (id == R.id.color_origin) {
            onBindView(0);
        }

        if (id == R.id.color_1) {
            onBindView(1);
        }
        if (id == R.id.color_2) {
            onBindView(2);
        }
        if (id == R.id.color_3) {
            onBindView(3);
        }
        if (id == R.id.color_4) {
            onBindView(4);
        }
        if (id == R.id.color_5) {
            onBindView(5);
        }
        if (id == R.id.color_6) {
            onBindView(6);
        }
        if (id == R.id.color_7) {
            onBindView(7);
        }
        if (id == R.id.color_8) {
            onBindView(8);
        }
        if (id == R.id.color_9) {
            onBindView(9);
        }
    }

    public static class ColorState{

        /**
         * Read once when the class is initialized, so ViewTools must already be usable at that
         * point.
         */
        public static final int DEFAULT_EDIT_COLOR = ViewTools.getInstance().getColor(R.color.edit_keyboard_color_real_1);

        public static final int DEFAULT_EDIT_ALPHA = 100;

        /**
         * Color value, compared with the mColorArray entries by exact int equality on restore.
         */
        public int color_10 = DEFAULT_EDIT_COLOR;

        /**
         * Raw seek progress, in the seek bar's own units.
         */
        public int alpha = DEFAULT_EDIT_ALPHA;
    }
}
