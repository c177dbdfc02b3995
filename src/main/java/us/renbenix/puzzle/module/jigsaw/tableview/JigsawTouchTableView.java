/*
 * Adds touch editing to the photo table. It tracks one selected item view, draws its selection
 * frame through SelectedViewManager and reports selection changes to listeners. A touch overlay
 * lets the user drag the layout's divider lines. Watermark text marks and clickable text items are
 * tied to a KeyboardManager, and the views are shifted so the text being edited stays above the
 * keyboard. Call setKeyboardView before showJigsawView, because addTouchFunction hands the manager
 * to metro views at that point; call addScrollView after it, because the overlay reads the rebuilt
 * item list. Many listeners below share mCurrentJigsawViewGroup, mCurrentTextMark and
 * mClickJigsawTextView.
 */
package us.renbenix.puzzle.module.jigsaw.tableview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.fonts.data.Font;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.model.BaseMark;
import us.renbenix.puzzle.module.edit.model.TextMark;
import us.renbenix.puzzle.module.edit.view.widget.WaterMarkView;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.puzzle.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.puzzle.module.jigsaw.manager.SelectedViewManager;
import us.renbenix.puzzle.module.jigsaw.transform.ViewTransform;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawImageView2;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawMetroView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawTextView;
import us.renbenix.puzzle.module.jigsaw.view.JigsawViewGroup;
import us.renbenix.puzzle.module.layout.impl.LayoutPhotoScrollerLine;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.view.keyboard.AlignView;
import us.renbenix.puzzle.module.view.keyboard.BaseKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.KeyboardDetector;
import us.renbenix.puzzle.module.view.keyboard.KeyboardHelper;

public class JigsawTouchTableView extends JigsawPhotoTableView {
    /**
     * The item whose selection frame is showing, or null. Every getter and transform below acts
     * only on this view.
     */
    protected JigsawViewGroup mCurrentJigsawViewGroup;
    /**
     * Recreated on each addTouchFunction call, so it stays null until the first showJigsawView;
     * callers below null-check it.
     */
    protected SelectedViewManager mSelectedViewManager;
    /**
     * Builds the divider-line hit testing and scrolling for the current layout; it is null until
     * addScrollView runs, and the touch listener then claims no gestures.
     */
    private LayoutPhotoScrollerLine mLayoutPhotoScrollerLine;
    private View mScrollView;
    /**
     * The last touch position on the overlay. It is reset after each move so that moves report
     * per-event deltas.
     */
    private float mStartX = 0;
    private float mStartY = 0;
    /**
     * Whether the current gesture began on a scroller line. It is returned from onTouch, so the
     * overlay consumes the gesture only in that case.
     */
    private boolean mTouchHandler = false;
    private OnScrollerListener mOnScrollerListener;
    /**
     * 1：可取消焦点 2： 不可取消焦点
     */
    private int mCurrentClickModel = CLICK_MODEL_NORMAL;
    public static final int CLICK_MODEL_NORMAL = 1;
    public static final int CLICK_MODEL_DONOT_FOCUS_QUIT = 2;
    private boolean mIsHideScrollLine;

    private OnItemFocusChangeListener mOnItemFocusChangeListener;
    private OnItemDonotFocusQuitListener mOnItemDonotFocusQuitListener;
    /**
     * Click handler for every item view; it toggles the selection and fires the matching listener.
     * In normal mode, clicking the selected item clears it. In CLICK_MODEL_DONOT_FOCUS_QUIT mode,
     * that click does nothing. Clicking another item always makes it current and moves the frame
     * to it. Other code also calls this handler directly to deselect the current item.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentJigsawViewGroup == v) {
                if (mCurrentClickModel == CLICK_MODEL_NORMAL) {
                    mSelectedViewManager.hideView();
                    // Only image items report a focus loss here. Deselecting a metro or text group
                    // hides the frame silently.
                    if (mCurrentJigsawViewGroup instanceof JigsawImageView2 && mOnItemFocusChangeListener != null) {
                        mOnItemFocusChangeListener.onItemFocus(false);
                    }

                    mCurrentJigsawViewGroup = null;
                }
            } else {
                // The old view is kept so a metro click can tell whether something else was
                // selected before it.
                JigsawViewGroup lastView = mCurrentJigsawViewGroup;
                mCurrentJigsawViewGroup = (JigsawViewGroup) v;
                if (v instanceof JigsawImageView2) {
                    if (mCurrentClickModel == CLICK_MODEL_NORMAL) {
                        if (mOnItemFocusChangeListener != null) {
                            mOnItemFocusChangeListener.onItemFocus(true);
                        }
                    } else if (mCurrentClickModel == CLICK_MODEL_DONOT_FOCUS_QUIT) {
                        if (mOnItemDonotFocusQuitListener != null) {
                            JigsawImageView2 jigsawImageView2 = (JigsawImageView2) v;
                            mOnItemDonotFocusQuitListener.onItemFocusChange(((PhotoItemData)jigsawImageView2.getJigsawItemData()).getUri());
                        }
                    }
                } else if (v instanceof JigsawMetroView) {
                    // A metro click reports focus loss only when it replaces an earlier selection
                    // in normal mode. The first selection made on a metro view notifies nobody.
                    if (lastView != null) {
                        if (mCurrentClickModel == CLICK_MODEL_NORMAL) {
                            if (mOnItemFocusChangeListener != null) {
                                mOnItemFocusChangeListener.onItemFocus(false);
                            }
                        }
                    }
                }

                if (mCurrentJigsawViewGroup != null) {
                    mSelectedViewManager.showSelectedView((ViewGroup) mCurrentJigsawViewGroup.getView(), mCurrentJigsawViewGroup.getJigsawItemData());
                }
            }
        }
    };
    /**
     * Touch handler for the overlay added by addScrollView. On ACTION_DOWN it decides whether this
     * gesture drags a divider line; if not, the false return lets the touch reach the views
     * beneath.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getX();
                    mStartY = event.getY();

                    if (mLayoutPhotoScrollerLine != null) {
                        mTouchHandler = mLayoutPhotoScrollerLine.containsScrollerLine(event);
                    } else {
                        mTouchHandler = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchHandler) {
                        // Deltas are taken from the previous event, not from the down point. For
                        // example, a down at x=100 followed by moves to 104 and then 110 gives
                        // moveX 4 and then 6.
                        float moveX = event.getX() - mStartX;
                        float moveY = event.getY() - mStartY;
                        // isContains is checked on every move as well as the down-time flag; when
                        // it reports false, the move is dropped but the start point still
                        // advances.
                        if (mLayoutPhotoScrollerLine != null && mLayoutPhotoScrollerLine.isContains()) {
                            mLayoutPhotoScrollerLine.smoothScrollBy(moveX, moveY);
                            if (mOnScrollerListener != null) {
                                mOnScrollerListener.onScroller(moveX, moveY);
                            }
                        }

                        mStartX = event.getX();
                        mStartY = event.getY();
                    }
                    break;
                // A cancelled drag ends the same way as an up.
                // onScrollerEnd fires on every up, even when no line was touched.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (mLayoutPhotoScrollerLine != null) {
                        if (mTouchHandler) {
                            mLayoutPhotoScrollerLine.moveEnd();
                        }
                    }

                    if (mOnScrollerListener != null) {
                        mOnScrollerListener.onScrollerEnd();
                    }

                    break;
            }

            // ACTION_UP and ACTION_CANCEL keep the down-time flag, so the whole gesture is either
            // all consumed or all passed on.
            return mTouchHandler;
        }
    };
    private JigsawTextView mClickJigsawTextView;
    private KeyboardManager mKeyboardManager;
    private TextMark mCurrentTextMark;

    /**
     * Opens the font keyboard for a clickable text item. It records the view both here and as the
     * manager's click view. showKeyboard later reads that click view to frame it and lift the
     * table.
     */
    private View.OnClickListener mTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            mClickJigsawTextView = (JigsawTextView) v;
            // The keyboard state is derived from the view's current text, so the keyboard opens
            // showing what is already there.
            FontKeyboardView.FontKeyboardState state =
                    KeyboardHelper.getFontKeyboardState(mClickJigsawTextView.getText().toString());
            mKeyboardManager.setClickView(v);
            mKeyboardManager.showFontKeyboardView(mOnJigsawTextViewKeyboardEditListener, state);
        }
    };

    /**
     * Writes each edit back to the clicked text view. Nothing happens once showJigsawView has
     * cleared mClickJigsawTextView.
     */
    private KeyboardManager.OnEditChangeListener mOnJigsawTextViewKeyboardEditListener = new KeyboardManager.OnEditChangeListener() {
        @Override
        public void onEditChanged(String content) {
            if (mClickJigsawTextView != null) {
                mClickJigsawTextView.setText(content);
            }
        }

        @Override
        public void onEditConfirm() {
        }
    };

    /**
     * Layout callbacks from the align view. Each one updates the focused text mark, commits it and
     * redraws the watermark view. The redraw runs even when no text mark is focused.
     */
    private AlignView.OnAlignListener mOnFontStyleListener = new AlignView.OnAlignListener() {

        @Override
        public void onVertical() {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setDirection(1);
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onHorizontal() {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setDirection(0);
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onLeftAlign() {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setFontAlign("LEFT");
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onRightAlign() {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setFontAlign("RIGHT");
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onFillAlign() {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setFontAlign("FILL");
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onCenterAlign() {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setFontAlign("CENTER");
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onWordSpace(int wordSpace) {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setColumnSpace(wordSpace);
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onRowSpace(int rowSpace) {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setLineSpace(rowSpace);
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }
    };

    /**
     * Font, color and alpha changes follow the same update-commit-redraw pattern as the align
     * callbacks.
     */
    private FontColorKeyboardView.OnContentListener mOnKeyboardContentListener = new FontColorKeyboardView.OnContentListener() {
        @Override
        public void onFont(Font font) {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setFontName(font.getName());
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onColor(int color) {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setTextColor(color);
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onAlpha(float alpha) {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setAlpha(alpha);
                mCurrentTextMark.commit();
            }

            getWaterMarkView().invalidate();
        }

        @Override
        public void onAdd() {
            // The watermark's current mark count is passed to the store when the default text item
            // is built.
            int size = getWaterMarkView().getWaterMark().getMarkSize();
            WatermarkTextItemData watermarkTextItemData = StoreManager.getNormalWatermarkTextItemData(getContext(), size);
            addWatermarkItemData(watermarkTextItemData);
        }
    };
    /**
     * A one-shot callback: it fires on the next keyboard hide and is then cleared, so it must be
     * set again for each hide.
     */
    private OnOneKeyHideListener mOnOneKeyHideListener;
    /**
     * Listener for the custom watermark keyboard. When it shows and hides, it moves the toolbar
     * and table together by one action-bar height.
     */
    private BaseKeyboardView.OnKeyboardListener mOnViewKeyboardListener = new BaseKeyboardView.OnKeyboardListener() {
        @Override
        public void onShow(View keyboardView) {
            int keyboardHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.action_bar_default_height);
            View actionView = getRootView().findViewById(R.id.edit_toolbar);
            View tableView = getRootView().findViewById(R.id.free_edit_table);
            // Both animations start at 0, so this assumes neither view is already translated when
            // the keyboard appears.
            ObjectAnimator a1 = ObjectAnimator.ofFloat(actionView, "translationY", 0, -keyboardHeight);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(tableView, "translationY", 0, -keyboardHeight);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ViewTools.getInstance().getInteger(R.integer.normal_animator_time));
            animatorSet.playTogether(a1, a2);
            animatorSet.start();
        }

        @Override
        public void onHide(View keyboardView) {
            // If focus moved to another mark while the keyboard was open, the focus is abandoned
            // without turning touch interception off. Otherwise the mark loses focus and the table
            // stops intercepting touches.
            boolean change = getWaterMarkView().isFocusChanged();
            if (!change) {
                getWaterMarkView().removeFocus();
                setInterceptTouchEvent(false);
            } else {
                getWaterMarkView().abandonFocus();
            }

            int keyboardHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.action_bar_default_height);
            View actionView = getRootView().findViewById(R.id.edit_toolbar);
            View tableView = getRootView().findViewById(R.id.free_edit_table);
            // This mirrors onShow by animating from the lifted offset back to 0.
            ObjectAnimator a1 = ObjectAnimator.ofFloat(actionView, "translationY", -keyboardHeight, 0);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(tableView, "translationY", -keyboardHeight, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ViewTools.getInstance().getInteger(R.integer.normal_animator_time));
            animatorSet.playTogether(a1, a2);
            animatorSet.start();

            if (mOnOneKeyHideListener != null) {
                mOnOneKeyHideListener.onHide();
                mOnOneKeyHideListener = null;
            }
        }
    };

    /**
     * Writes typed text into the focused watermark text mark and commits it.
     */
    private KeyboardManager.OnEditChangeListener mOnKeyboardEditListener = new KeyboardManager.OnEditChangeListener() {
        @Override
        public void onEditChanged(String content) {
            if (mCurrentTextMark != null) {
                mCurrentTextMark.setContent(content);
                mCurrentTextMark.commit();
            }
            getWaterMarkView().invalidate();
        }

        @Override
        public void onEditConfirm() {
        }
    };

    /**
     * Links watermark mark focus to item selection and to the keyboard; focus on a mark and focus
     * on an item exclude each other.
     */
    private WaterMarkView.OnFocusListener mOnFocusListener = new WaterMarkView.OnFocusListener() {
        @Override
        public void onGainFocus(BaseMark mark) {
            if (mCurrentJigsawViewGroup != null) {
                // For a metro item only its highlight is hidden, so mCurrentJigsawViewGroup keeps
                // pointing at it. Any other item is put through the click handler. In normal mode
                // that click deselects it; in CLICK_MODEL_DONOT_FOCUS_QUIT mode it stays selected.
                if (mCurrentJigsawViewGroup instanceof JigsawMetroView) {
                    ((JigsawMetroView) mCurrentJigsawViewGroup).hideMetroSelected();
                } else {
                    mOnItemClickListener.onClick(mCurrentJigsawViewGroup.getView());
                }
            }

            if (mark instanceof TextMark) {
                mCurrentTextMark = (TextMark) mark;
                FontAlignColorKeyboardView.FontAlignColorKeyboardState
                        state = KeyboardHelper.getFontAlignColorKeyboardState(mCurrentTextMark);

                mKeyboardManager.showFontColorStyleKeyboard(mOnKeyboardEditListener,
                        mOnViewKeyboardListener,
                        mOnKeyboardContentListener,
                        mOnFontStyleListener,
                        state);
            }

            // Interception is turned on even for marks that are not text. onSingleTap reads this
            // flag.
            setInterceptTouchEvent(true);
        }

        @Override
        public void onLoseFocus(BaseMark mark) {
            if (mark instanceof TextMark) {
                mCurrentTextMark = null;
                mKeyboardManager.hideFontColorStyleKeyboard();
            }

            setInterceptTouchEvent(false);
        }

        @Override
        public void onSwitchFocus(BaseMark previousMark, BaseMark currentMark) {
            // Switching between marks keeps the keyboard open and only reloads its state. A switch
            // to a mark that is not text clears the current text mark but leaves the keyboard
            // open.
            if (currentMark instanceof TextMark) {
                mCurrentTextMark = (TextMark) currentMark;
                BaseKeyboardView.KeyboardState state =
                        KeyboardHelper.getFontAlignColorKeyboardState(mCurrentTextMark);

                mKeyboardManager.onRestoreKeyboardState(state);
            } else {
                mCurrentTextMark = null;
            }
        }

        @Override
        public void onSingleTap(BaseMark mark) {
            // The system keyboard is raised only while a mark holds focus, which is when
            // onGainFocus has set interception on.
            if (mInterceptTouchEvent) {
                mKeyboardManager.showSystemKeyboard();
            }
        }

        @Override
        public void onDrag(BaseMark mark) {
        }

        @Override
        public void onScale(float scaleX, float scaleY, BaseMark mark) {

        }

        @Override
        public void onRotate(float rotation, BaseMark mark) {

        }

        @Override
        public void onDelete(BaseMark mark) {

        }
    };

    public JigsawTouchTableView(Context context) {
        super(context);
        init();
    }

    public JigsawTouchTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawTouchTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A hook for subclasses. It runs from every constructor, after the superclass constructor has
     * finished.
     */
    protected void init() {
    }

    @Override
    public void showJigsawView(final JigsawData projectData, JigsawItemViewMaker jigsawItemViewMaker, boolean needAnim) {
        // The URI is read before the selection is cleared. The parent call rebuilds the item
        // views, and the old view reference would point at a discarded view.
        Uri uri = getCurrentUri();
        mCurrentJigsawViewGroup = null;
        mClickJigsawTextView = null;
        super.showJigsawView(projectData, jigsawItemViewMaker, needAnim);

        // The touch wiring has to run after the parent builds the new view lists, or there would
        // be no views to attach listeners to.
        addTouchFunction();

        if (uri != null) {
            List<JigsawViewGroup> jigsawViewGroupList = getJigsawViewGroupList();
            // The image item whose URI matches is selected again. If several items share that URI,
            // each one gets the frame drawn, but the last match becomes current.
            for (JigsawViewGroup jigsawViewGroup : jigsawViewGroupList) {
                if (jigsawViewGroup instanceof JigsawImageView2) {
                    JigsawImageView2 jigsawImageView = (JigsawImageView2) jigsawViewGroup;
                    PhotoItemData photoItemData = (PhotoItemData) jigsawImageView.getJigsawItemData();
                    if (uri.equals(photoItemData.getUri())) {
                        getSelectedViewManager().showSelectedView(jigsawImageView.getView(), photoItemData);
                        mCurrentJigsawViewGroup = jigsawImageView;
                    }
                }
            }
        }
    }

    /**
     * Attaches the click handlers and the watermark focus listener to the views just built. It is
     * also where the selection manager is created again.
     */
    protected void addTouchFunction() {
        mSelectedViewManager = new SelectedViewManager(this);
        // The hide flag is stored in a field so a manager created later still honours earlier
        // hideScrollLine and showScrollLine calls.
        mSelectedViewManager.isHideScrollLine(mIsHideScrollLine);
        List<JigsawViewGroup> jigsawViewGroupList = getJigsawViewGroupList();
        for (JigsawViewGroup jigsawViewGroup : jigsawViewGroupList) {
            jigsawViewGroup.getView().setOnClickListener(mOnItemClickListener);
        }

        List<JigsawItemView> jigsawItemViewList = getJigsawItemViewList();
        for (JigsawItemView jigsawItemView : jigsawItemViewList) {
            JigsawData.JigsawItemData jigsawItemData = jigsawItemView.getJigsawItemData();
            if (jigsawItemData instanceof TextItemData) {
                TextItemData textItemData = (TextItemData) jigsawItemData;
                // Only text items marked clickable open the keyboard. Other text items keep
                // whatever click behaviour they already had.
                if (textItemData.isClick()) {
                    jigsawItemView.getView().setOnClickListener(mTextClickListener);
                }
            }

            if (jigsawItemData instanceof MetroItemData) {
                JigsawMetroView jigsawMetroView = (JigsawMetroView) jigsawItemView;
                // Metro views receive the manager held at this moment; a manager set later through
                // setKeyboardView does not reach views that already exist.
                jigsawMetroView.setKeyboardManager(mKeyboardManager);
            }
        }

        getWaterMarkView().setOnFocusListener(mOnFocusListener);
    }

    /**
     * Replaces the divider-drag overlay and rebuilds the line geometry from the current items and
     * table size. Call it again after a new layout is shown.
     */
    public void addScrollView() {
        if (mScrollView != null) {
            // Any earlier overlay is removed first, so repeated calls never stack several touch
            // layers.
            if (indexOfChild(mScrollView) != -1) {
                removeView(mScrollView);
            }
        }

        mScrollView = new View(getContext());
        int index = indexOfChild(getWaterMarkView());
        // The watermark view must already be a child. The overlay goes just below it, above every
        // item view, so the last item does not cover its own lines.
        addView(mScrollView, index);

        mScrollView.setOnTouchListener(mOnTouchListener);

        // The line helper takes a snapshot of the item list and table size, so it does not follow
        // later layout changes unless addScrollView runs again.
        mLayoutPhotoScrollerLine = new LayoutPhotoScrollerLine(getContext(),
                getJigsawViewGroupList(),
                getTableViewWidth(),
                getTableViewHeight());
        mLayoutPhotoScrollerLine.makeScroller(getResources().getDimension(R.dimen.layout_scroller_line_size));
    }

    public void hideSelectedView() {
        if (mSelectedViewManager != null) {
            mSelectedViewManager.hideView();
        }
    }

    @Override
    public boolean isSelected() {
        // Returns false until showJigsawView has created the selection manager.
        return mSelectedViewManager != null ? mSelectedViewManager.isSelected() : false;
    }

    public SelectedViewManager getSelectedViewManager() {
        return mSelectedViewManager;
    }

    /**
     * Clears both item and watermark focus. With callBack true, the current item goes through the
     * click handler, which in normal mode deselects it and notifies listeners. With callBack
     * false, only the frame is hidden: mCurrentJigsawViewGroup stays set and no listener is
     * called.
     */
    public void loseFocus(boolean callBack) {
        if (callBack) {
            if (mCurrentJigsawViewGroup != null) {
                mOnItemClickListener.onClick(mCurrentJigsawViewGroup.getView());
            }
        } else {
            hideSelectedView();
        }

        if (getWaterMarkView() != null) {
            getWaterMarkView().abandonFocus();
        }
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        mOnItemFocusChangeListener = onItemFocusChangeListener;
    }

    public void setOnScrollerListener(OnScrollerListener onScrollerListener) {
        mOnScrollerListener = onScrollerListener;
    }

    public void setOnItemDonotFocusQuitListener(OnItemDonotFocusQuitListener onItemDonotFocusQuitListener) {
        mOnItemDonotFocusQuitListener = onItemDonotFocusQuitListener;
    }

    /**
     * Only image items have a URI. The result is null when nothing is selected or when a metro or
     * text item is selected.
     */
    public Uri getCurrentUri() {
        Uri uri = null;
        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof JigsawImageView2) {
            uri = ((PhotoItemData) mCurrentJigsawViewGroup.getJigsawItemData()).getUri();
        }

        return uri;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof JigsawImageView2) {
            ((JigsawImageView2) mCurrentJigsawViewGroup).resetBitmap(bitmap);
        }
    }

    public Bitmap getCurrentBitmap() {
        Bitmap bitmap = null;

        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof JigsawImageView2) {
            bitmap = ((JigsawImageView2) mCurrentJigsawViewGroup).getBitmap();
        }

        return bitmap;
    }

    public JigsawViewGroup getCurrentJigsawViewGroup() {
        return mCurrentJigsawViewGroup;
    }

    /**
     * Accepts CLICK_MODEL_NORMAL or CLICK_MODEL_DONOT_FOCUS_QUIT. The click handler acts on
     * neither branch for any other value.
     */
    public void setClickModel(int model) {
        mCurrentClickModel = model;
    }

    public void hideScrollLine() {
        mIsHideScrollLine = true;
        if (mSelectedViewManager != null) {
            mSelectedViewManager.isHideScrollLine(mIsHideScrollLine);
        }
    }

    public void showScrollLine() {
        mIsHideScrollLine = false;
        if (mSelectedViewManager != null) {
            mSelectedViewManager.isHideScrollLine(mIsHideScrollLine);
        }
    }

    /**
     * The mirror, turn and rotate methods do nothing unless the selected view implements
     * ViewTransform.
     */
    public void mirrorCurrentBitmap() {
        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof ViewTransform) {
            ViewTransform viewTransform = (ViewTransform) mCurrentJigsawViewGroup;
            viewTransform.mirror();
        }
    }

    public void turnCurrentBitmap() {
        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof ViewTransform) {
            ViewTransform viewTransform = (ViewTransform) mCurrentJigsawViewGroup;
            viewTransform.turn();
        }
    }

    public void rotateCurrentBitmap() {
        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof ViewTransform) {
            ViewTransform viewTransform = (ViewTransform) mCurrentJigsawViewGroup;
            viewTransform.rotate();
        }
    }

    /**
     * Puts a new bitmap into the selected image item and stores its source, filter and opacity in
     * the item's data. The data is updated even when the matrix is not rescaled.
     */
    public void setCurrentReplaceBitmap(Bitmap bitmap, Uri uri, String filter, int opacity) {
        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof JigsawImageView2) {
            JigsawImageView2 jigsawImageView = (JigsawImageView2) mCurrentJigsawViewGroup;
            Bitmap orgBitmap = jigsawImageView.getBitmap();

            if (orgBitmap != null && bitmap != null) {
                Matrix matrix = jigsawImageView.getCurrentMatrix();
                // For example, an original of 1000x800 and a new bitmap of 2000x1000 give rates of
                // 0.5 and 0.8, so the matrix is scaled by 0.5. A new bitmap of 500x400 gives rates
                // of 2 and 2, and the scale stays 1.
                float scaleXRate = orgBitmap.getWidth() / (float) bitmap.getWidth();
                float scaleYRate = orgBitmap.getHeight() / (float) bitmap.getHeight();
                float scale = 1;
                // Only shrink when the new bitmap is larger than the original one
                if (scaleXRate < 1 || scaleYRate < 1) {
                    scale = Math.min(scaleXRate, scaleYRate);
                }

                // The scale is applied after the matrix's current transform, so any pan and zoom
                // the user already set is shrunk together with the image.
                matrix.postScale(scale, scale);
            }

            jigsawImageView.resetBitmap(bitmap);
            PhotoItemData photoItemData = (PhotoItemData) jigsawImageView.getJigsawItemData();
            photoItemData.setUri(uri);
            photoItemData.setFilter(filter);
            photoItemData.setOpacity(opacity);
            // The item is marked as holding a full-size image.
            photoItemData.setSmall(false);
        }
    }

    /**
     * Changes only the stored URI; the displayed bitmap is left as it is.
     */
    public void setCurrentReplaceUri(Uri uri) {
        if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof JigsawImageView2) {
            JigsawImageView2 jigsawImageView = (JigsawImageView2) mCurrentJigsawViewGroup;
            ((PhotoItemData) jigsawImageView.getJigsawItemData()).setUri(uri);
        }
    }

    /**
     * Registers this view for system keyboard show and hide events; the manager must not be null.
     */
    public void setKeyboardView(KeyboardManager keyboardManager) {
        mKeyboardManager = keyboardManager;
        mKeyboardManager.setSystemKeyboardListener(mOnKeyboardListener);
    }

    /**
     * Reacts to the system keyboard. It lifts whatever is being edited, a watermark text mark, a
     * selected metro item or a clicked text item, so it stays above the keyboard plus its title
     * bar.
     */
    private KeyboardDetector.OnKeyboardListener mOnKeyboardListener = new KeyboardDetector.OnKeyboardListener() {

        // Maps the mark's rect through its matrix into table coordinates and shifts it by the
        // table's on-screen origin. It then clips the result to the table's visible area, so a
        // mark that extends past the table edge is measured at that edge.
        private RectF getGlobalVisibleRect(TextMark textMark) {
            Rect rect = textMark.getRect();
            RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
            Matrix matrix = textMark.getMatrix();
            matrix.mapRect(rectF);
            rect = ViewCompatImpl.getGlobalVisibleRect(JigsawTouchTableView.this);
            rectF.offset(rect.left, rect.top);

            rectF.left = Math.max(rectF.left, rect.left);
            rectF.top = Math.max(rectF.top, rect.top);
            rectF.right = Math.min(rectF.right, rect.right);
            rectF.bottom = Math.min(rectF.bottom, rect.bottom);

            return rectF;
        }

        @Override
        public void showKeyboard(int keyboardHeight) {
            L.i("show keyboard");
            if (mCurrentTextMark != null) {
                RectF rectF = getGlobalVisibleRect(mCurrentTextMark);

                int screenHeight = ViewTools.getInstance().getScreenHeight();
                int titleHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height);
                // The overlap is the keyboard plus title height minus the space below the mark.
                // For example, keyboard 800, title 100, screen 1920 and mark bottom 1200 leave 720
                // below, so the overlap is 180 and the ancestor slides up 180. A mark bottom of
                // 900 gives -120, so nothing moves.
                int bottom = (int) (keyboardHeight + titleHeight - (screenHeight - rectF.bottom));
                if (bottom > 0) {
                    View parentView = ViewCompatImpl.getParentView(JigsawTouchTableView.this, 3);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                            -bottom);
                    translateAnimation.setDuration(ViewTools.getInstance().getInteger(R.integer.normal_animator_time));
                    // A TranslateAnimation with fill-after keeps the ancestor drawn at the shifted
                    // place without changing its layout position. hideKeyboard undoes this with an
                    // animation of the same size in reverse.
                    translateAnimation.setFillAfter(true);
                    parentView.startAnimation(translateAnimation);
                }
            }

            if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof JigsawMetroView) {
                Rect rect = ViewCompatImpl.getGlobalVisibleRect((View) mCurrentJigsawViewGroup);
                int screenHeight = ViewTools.getInstance().getScreenHeight();
                int titleHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height);
                int bottom = keyboardHeight + titleHeight - (screenHeight - rect.bottom);
                if (bottom > 0) {
                    View parentView = ViewCompatImpl.getParentView(JigsawTouchTableView.this, 3);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -bottom);
                    translateAnimation.setDuration(ViewTools.getInstance().getInteger(R.integer.normal_animator_time));
                    translateAnimation.setFillAfter(true);
                    parentView.startAnimation(translateAnimation);
                }
            }

            // A clicked text item moves the table itself through translationY, not the ancestor
            // used for marks and metro items.
            if (mKeyboardManager.getClickView() != null) {
                JigsawTextView jigsawTextView = (JigsawTextView) mKeyboardManager.getClickView();
                jigsawTextView.showFrame();
                Rect rect = ViewTools.getGlobalVisibleRect(mKeyboardManager.getClickView());
                int titleHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height);
                if (rect.bottom > ViewTools.getInstance().getScreenHeight() - keyboardHeight - titleHeight) {
                    // The result is negative: the space above the keyboard and title, minus the
                    // view's bottom, minus an extra gap. For example, screen 1920, keyboard 800,
                    // title 100, bottom 1100 and gap 20 give a move of -100.
                    int mMove = ViewTools.getInstance().getScreenHeight() - keyboardHeight - titleHeight - rect.bottom - ViewTools.getInstance().getDimensionPixelSize(R.dimen.keyboard_distance);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(JigsawTouchTableView.this, "translationY", 0, mMove);
                    long time = ViewTools.getInstance().getInteger(R.integer.normal_animator_time);
                    objectAnimator.setDuration(time);
                    objectAnimator.start();
                }
            }
        }

        @Override
        public void hideKeyboard(int keyboardHeight) {
            L.i("hide keyboard");
            if (mCurrentTextMark != null) {
                RectF rectF = getGlobalVisibleRect(mCurrentTextMark);

                int screenHeight = ViewTools.getInstance().getScreenHeight();
                int titleHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height);
                // The overlap is measured again from the current geometry and animated from
                // -bottom back to 0. This returns the ancestor to its place only if the mark has
                // the same position it had in showKeyboard.
                int bottom = (int) (keyboardHeight + titleHeight - (screenHeight - rectF.bottom));
                if (bottom > 0) {
                    View parentView = ViewCompatImpl.getParentView(JigsawTouchTableView.this, 3);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -bottom,
                            0);
                    translateAnimation.setDuration(ViewTools.getInstance().getInteger(R.integer.normal_animator_time));
                    translateAnimation.setFillAfter(true);
                    parentView.startAnimation(translateAnimation);
                }
            }

            if (mCurrentJigsawViewGroup != null && mCurrentJigsawViewGroup instanceof JigsawMetroView) {
                Rect rect = ViewCompatImpl.getGlobalVisibleRect((View) mCurrentJigsawViewGroup);
                int screenHeight = ViewTools.getInstance().getScreenHeight();
                int titleHeight = ViewTools.getInstance().getDimensionPixelSize(R.dimen.edit_keyboard_title_height);
                int bottom = keyboardHeight + titleHeight - (screenHeight - rect.bottom);
                if (bottom > 0) {
                    View parentView = ViewCompatImpl.getParentView(JigsawTouchTableView.this, 3);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -bottom,
                            0);
                    translateAnimation.setDuration(ViewTools.getInstance().getInteger(R.integer.normal_animator_time));
                    translateAnimation.setFillAfter(true);
                    parentView.startAnimation(translateAnimation);
                }
            }

            if (mKeyboardManager.getClickView() != null) {
                JigsawTextView jigsawTextView = (JigsawTextView) mKeyboardManager.getClickView();
                jigsawTextView.hideFrame();
                // The click view is cleared here, so the next text click starts fresh.
                mKeyboardManager.setClickView(null);
                // Giving a single target value makes the animator start from the table's current
                // translation, whatever amount showKeyboard moved it.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(JigsawTouchTableView.this, "translationY", 0);
                long time = ViewTools.getInstance().getInteger(R.integer.normal_animator_time);
                objectAnimator.setDuration(time);
                objectAnimator.start();
            }

            // Closing the keyboard ends a metro edit: focus loss is reported, and every metro
            // item, not just the current one, has its highlight hidden.
            JigsawViewGroup metroViewGroup = getCurrentJigsawViewGroup();
            if (metroViewGroup != null && metroViewGroup instanceof JigsawMetroView) {
                if (mOnItemFocusChangeListener != null) {
                    mOnItemFocusChangeListener.onItemFocus(false);
                }
            }

            List<JigsawViewGroup> jigsawViewGroupList = getJigsawViewGroupList();
            for (JigsawViewGroup jigsawViewGroup : jigsawViewGroupList) {
                if (jigsawViewGroup instanceof JigsawMetroView) {
                    JigsawMetroView jigsawMetroView = (JigsawMetroView) jigsawViewGroup;
                    jigsawMetroView.hideMetroSelected();
                }
            }
        }
    };

    public void setOnOneKeyHideListener(OnOneKeyHideListener onOneKeyHideListener) {
        mOnOneKeyHideListener = onOneKeyHideListener;
    }

    /**
     * Gets true when an image item becomes selected in normal mode. It gets false when that item
     * is deselected, when a metro item replaces an earlier selection, or when the keyboard closes
     * over a metro item.
     */
    public interface OnItemFocusChangeListener {
        void onItemFocus(boolean hasFocus);
    }

    /**
     * onScroller receives per-move deltas while a divider line is dragged; onScrollerEnd fires on
     * each up or cancel.
     */
    public interface OnScrollerListener {
        void onScroller(float moveX, float moveY);

        void onScrollerEnd();
    }

    /**
     * Used only in CLICK_MODEL_DONOT_FOCUS_QUIT mode. It receives the URI of each newly clicked
     * image item.
     */
    public interface OnItemDonotFocusQuitListener {
        void onItemFocusChange(Uri uri);
    }

    public interface OnOneKeyHideListener {
        void onHide();
    }
}
