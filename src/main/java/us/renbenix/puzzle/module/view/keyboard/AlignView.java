/*
 * A panel with direction buttons, four alignment buttons and seek bars for row and word spacing,
 * whose current choices live in mAlignState. User clicks and seek-bar reports first update
 * mAlignState and the selected buttons, then call the OnAlignListener if one is set.
 * setDirectionAlign and setSpace change the controls from code without calling the listener
 * themselves. onSaveState copies mAlignState out, and onRestoreState writes a copy back and pushes
 * it onto the buttons and bars. Construction inflates the layout and applies the default state in
 * the same way.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;

public class AlignView extends FrameLayout implements View.OnClickListener {

    private View mVerticalView;     //垂直
    private View mHorizontalView;   //水平
    private View mLeftAlignView;    //居左
    private View mRightAlignView;   //居右
    private View mFillAlignView;    //充满
    private View mCenterAlignView;  //居中

    private LineSeekBar mRowSpaceSeekBar;   //行间距
    private LineSeekBar mWordSpaceSeekBar;  //字间距

    private OnAlignListener mOnAlignListener;

    /**
     * The field initializer runs before the constructor body, so initAlignData can already restore
     * from this state.
     */
    private AlignState mAlignState = new AlignState();

    /**
     * Word spacing maps to columnSpace and onWordSpace. Both drag and release reports go through
     * handleProgress, while a press does nothing.
     */
    private LineSeekBar.OnSeekChangeListener mWordSpaceSeekBarListener = new LineSeekBar.OnSeekChangeListener() {

        @Override
        public void onSeekChanged(int progress) {
            handleProgress(progress);
        }

        @Override
        public void onSeekDown() {
        }

        @Override
        public void onSeekUp(int progress) {
            handleProgress(progress);
        }

        void handleProgress(int progress) {

            mAlignState.columnSpace = progress;
            if (null != mOnAlignListener) {
                mOnAlignListener.onWordSpace(progress);
            }
        }

    };


	/**
	 * Row spacing maps to lineSpace and onRowSpace, and is handled the same way as word spacing.
	 */
	private LineSeekBar.OnSeekChangeListener mRowSpaceSeekBarListener =
		new LineSeekBar.OnSeekChangeListener() {

			@Override
			public void onSeekChanged(int progress) {
				handleProgress(progress);
			}

			@Override
			public void onSeekDown() {

			}

			@Override
			public void onSeekUp(int progress) {
				handleProgress(progress);
			}

			private void handleProgress(int progress) {

				mAlignState.lineSpace = progress;
				if (null != mOnAlignListener) {
					mOnAlignListener.onRowSpace(progress);
				}
			}
		};

	public AlignView(Context context) {

		// Delegates so that both constructors run initAlignData.
		this(context, null);
	}

	public AlignView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initAlignData();
	}


    /**
     *
     * 保存对齐控制的状态
     * @return AlignState
     */
    protected AlignState onSaveState() {
        // Returns a new object, so later changes to the view do not alter the returned snapshot.
        AlignState state = new AlignState();
        state.align = mAlignState.align;
        state.direction = mAlignState.direction;
        state.lineSpace = mAlignState.lineSpace;
        state.columnSpace = mAlignState.columnSpace;
        return state;
    }

    /**
     * 恢复对齐控制的状态
     * @param state
     */
    protected void onRestoreState(AlignState state) {
        mAlignState.align = state.align;
        mAlignState.direction = state.direction;
        mAlignState.lineSpace = state.lineSpace;
        mAlignState.columnSpace = state.columnSpace;

        // The selection setters write align and direction into mAlignState again, while the bars
        // are set directly from the given state.
        setAlignSelected(state.align);
        setDirectionSelected(state.direction);
        mRowSpaceSeekBar.setProgress(state.lineSpace);
        mWordSpaceSeekBar.setProgress(state.columnSpace);
    }

    protected void initAlignData() {
        // Attaches the align_view layout to this view, and every id looked up below must exist in
        // it.
        inflate(getContext(), R.layout.align_view, this);

        mVerticalView = findViewById(R.id.vertical);
        mHorizontalView = findViewById(R.id.horizontal);
        mLeftAlignView = findViewById(R.id.left_align);
        mRightAlignView = findViewById(R.id.right_align);
        mFillAlignView = findViewById(R.id.fill_align);
        mCenterAlignView = findViewById(R.id.center_align);

        mVerticalView.setOnClickListener(this);
        mHorizontalView.setOnClickListener(this);
        mLeftAlignView.setOnClickListener(this);
        mRightAlignView.setOnClickListener(this);
        mFillAlignView.setOnClickListener(this);
        mCenterAlignView.setOnClickListener(this);

        mRowSpaceSeekBar = (LineSeekBar) ViewTools.findViewById(this, R.id.row_space_seekbar);
        mRowSpaceSeekBar.setOnSeekChangeListener(mRowSpaceSeekBarListener);
        mWordSpaceSeekBar = (LineSeekBar) ViewTools.findViewById(this, R.id.word_space_seekbar);
        mWordSpaceSeekBar.setOnSeekChangeListener(mWordSpaceSeekBarListener);
        // Clickable, so this panel takes touches itself rather than passing them to views
        // underneath.
        setClickable(true);

        // Restoring mAlignState onto itself only applies the defaults to the controls: LEFT
        // selected, horizontal selected and both bars at 0.
        onRestoreState(mAlignState);
    }

    public void setOnAlignListener(OnAlignListener onAlignListener) {

        mOnAlignListener = onAlignListener;
    }

    /**
     * Sets only the bars; unlike onRestoreState, it does not write lineSpace or columnSpace
     * itself.
     */
    public void setSpace(int wordSpace, int rowSpace) {

        mWordSpaceSeekBar.setProgress(wordSpace);
        mRowSpaceSeekBar.setProgress(rowSpace);
    }

    /**
     * Updates state and selection without calling OnAlignListener, unlike a click.
     */
    public void setDirectionAlign(int direction, String align) {

        setAlignSelected(align);
        setDirectionSelected(direction);
    }

    private void setAlignSelected(String align) {
        // The value is stored even when it is not recognized; e.g. null or "TOP" is kept in
        // mAlignState while all four buttons keep their previous selection.
        mAlignState.align = align;
        if ("LEFT".equals(align)) {
            ViewCompatImpl.setSelected(mLeftAlignView, true);
            ViewCompatImpl.setSelected(mRightAlignView, false);
            ViewCompatImpl.setSelected(mFillAlignView, false);
            ViewCompatImpl.setSelected(mCenterAlignView, false);
        } else if ("RIGHT".equals(align)) {
            ViewCompatImpl.setSelected(mLeftAlignView, false);
            ViewCompatImpl.setSelected(mRightAlignView, true);
            ViewCompatImpl.setSelected(mFillAlignView, false);
            ViewCompatImpl.setSelected(mCenterAlignView, false);
        } else if ("FILL".equals(align)) {
            ViewCompatImpl.setSelected(mLeftAlignView, false);
            ViewCompatImpl.setSelected(mRightAlignView, false);
            ViewCompatImpl.setSelected(mFillAlignView, true);
            ViewCompatImpl.setSelected(mCenterAlignView, false);
        } else if ("CENTER".equals(align)) {
            ViewCompatImpl.setSelected(mLeftAlignView, false);
            ViewCompatImpl.setSelected(mRightAlignView, false);
            ViewCompatImpl.setSelected(mFillAlignView, false);
            ViewCompatImpl.setSelected(mCenterAlignView, true);
        }
    }

	private void setDirectionSelected(int direction) {
        // Stored before the check; 1 selects vertical, 0 selects horizontal, and any other value
        // leaves both buttons as they were.
        mAlignState.direction = direction;
		//可控制的ui，水平和垂直
		if (1 == direction) {   //  垂直
            ViewCompatImpl.setSelected(mHorizontalView, false);
            ViewCompatImpl.setSelected(mVerticalView, true);
		} else if (0 == direction) {    //  水平
            ViewCompatImpl.setSelected(mHorizontalView, true);
            ViewCompatImpl.setSelected(mVerticalView, false);
		}
	}


	/**
	 * Each branch updates state and selection before notifying the listener and then returns, and
	 * clicks from views with other ids do nothing.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.vertical) {
			//垂直
			setDirectionSelected(1);
			if (null != mOnAlignListener) {
				mOnAlignListener.onVertical();
			}
			return;
		}

		if (v.getId() == R.id.horizontal) {
			//水平
			setDirectionSelected(0);
			if (null != mOnAlignListener) {
				mOnAlignListener.onHorizontal();
			}
			return;
		}

		if (v.getId() == R.id.left_align) {
			//居左
			setAlignSelected("LEFT");
			if (null != mOnAlignListener) {
				mOnAlignListener.onLeftAlign();
			}
			return;
		}

		if (v.getId() == R.id.right_align) {
			//居右
			setAlignSelected("RIGHT");
			if (null != mOnAlignListener) {
				mOnAlignListener.onRightAlign();
			}
			return;
		}

		if (v.getId() == R.id.fill_align) {
			//充满
			setAlignSelected("FILL");
			if (null != mOnAlignListener) {
				mOnAlignListener.onFillAlign();
			}
			return;
		}

		if (v.getId() == R.id.center_align) {
			//居中
			setAlignSelected("CENTER");
			if (null != mOnAlignListener) {
				mOnAlignListener.onCenterAlign();
			}
			return;
		}
	}

	/**
	 * Receives only user-driven changes, from onClick and from the seek-bar listeners.
	 */
	public interface OnAlignListener {

		void onVertical();

		void onHorizontal();

		void onLeftAlign();

		void onRightAlign();

		void onFillAlign();

		void onCenterAlign();

		void onRowSpace(int value);

		void onWordSpace(int value);
	}

	/**
	 * Mutable holder that onSaveState and onRestoreState copy field by field. The defaults are
	 * LEFT, direction 0 (horizontal) and both spacings 0.
	 */
	public static class AlignState {
		public String align;
		public int direction;
		public int lineSpace;
		public int columnSpace;

        public AlignState() {
            align = "LEFT";
            direction = 0;
        }
    }
}
