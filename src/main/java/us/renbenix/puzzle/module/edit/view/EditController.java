/*
 * Runs the puzzle edit screen. It finds the views under the root layout, builds a TableHandle from
 * the preview bundle, and wires the keyboard views and animation helper. On entry, showTable
 * animates a bitmap snapshot of the preview table into the edit position. syncTableData then
 * rebuilds the jigsaw data into the real edit table and opens the default menu; hideTable plays
 * the reverse. Menu buttons go through onClick, which creates a Menu, marks its button selected,
 * sets the toolbar title and shows it. Item focus changes swap the normal and focus menu strips,
 * and back handling closes the keyboard, then the menu, then the selection. setPGEditCoreAPI must
 * be called before init, and init before every other method.
 */
package us.renbenix.puzzle.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.common.SimpleAnimationListener;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.AnimatorTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.puzzle.appbase.widget.AutoProgressBar;
import us.renbenix.puzzle.appbase.widget.CommonToolBar;
import us.renbenix.puzzle.appbase.widget.ImageToolbar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.EditToShareBundle;
import us.renbenix.puzzle.module.edit.MetroWeatherLocation;
import us.renbenix.puzzle.module.edit.model.EditPreferences;
import us.renbenix.puzzle.module.edit.tools.TableHandle;
import us.renbenix.puzzle.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.puzzle.module.jigsaw.keyboard.KeyboardManager;
import us.renbenix.puzzle.module.jigsaw.menu.BackgroundMenu;
import us.renbenix.puzzle.module.jigsaw.menu.FilterMenu;
import us.renbenix.puzzle.module.jigsaw.menu.FrameMenu;
import us.renbenix.puzzle.module.jigsaw.menu.LayoutMenu;
import us.renbenix.puzzle.module.jigsaw.menu.MetroMenu;
import us.renbenix.puzzle.module.jigsaw.menu.ReplaceMenu;
import us.renbenix.puzzle.module.jigsaw.menu.TextureMenu;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.preview.PreviewToEditBundle;
import us.renbenix.puzzle.module.store.StoreToPreviewBundle;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.tools.JigsawAnimatorTools;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.puzzle.module.view.keyboard.ColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontKeyboardView;

/**
 * 编辑界面的Controller
 */
public class EditController implements View.OnClickListener, JigsawTouchTableView.OnItemFocusChangeListener, JigsawTouchTableView.OnScrollerListener {

    protected Context mContext;

    protected EditModule mEditModule;

    protected RelativeLayout mRootView;

    protected PGEditCoreAPI mEditCoreAPI;

    /**
     * Created in init. syncTableData starts its location load, and every MetroMenu built in
     * onClick receives it.
     */
    private MetroWeatherLocation mMetroWeatherLoaction;

    /**
     * Drives the push-up/pull-down table motion and the toolbar fades; it is bound to the root
     * view in init.
     */
    private AnimController mAnimController;

    /**
     * Slides in and out together with mMenuScrollerViewGroup in slideInRight and slideOutRight.
     */
    private View mSlideView;
    /**
     * Hint stubs are inflated lazily. A non-null tag on a stub means its hint is currently shown,
     * and the fade-out listener clears the tag.
     */
    private ViewStub mEditToastDrag;
    private View mEditToastDragView;
    private ViewStub mEditToastSelect;
    private View mEditToastSelectView;

    //顶部Toolbar
    private ImageToolbar mEditToolbar;
    //表格控制
    protected TableHandle mTableHandle;
    //编辑界面区域
    protected int mHeight;
    /**
     * Copied from TableHandle in initLayoutTableView; these values size the move image, the move
     * card and each edit item view.
     */
    protected int mWidth;
    //编辑区域的表格
    protected JigsawEditTableView mJigsawEditTableView;
    //直接显示在表格上的图
    protected ImageView mMoveImageView;
    //表格的card形式
    protected View mMoveCardView;
    //移动用的编辑表格
    protected JigsawEditTableView mMoveLayoutTableView;
    private  AutoProgressBar mAutoProgressBar;
    //文字编辑
    private KeyboardManager mKeyboardManager;
    /**
     * These four keyboard views are handed together to the KeyboardManager, which the edit table
     * uses for text editing.
     */
    private FontKeyboardView mFontKeyboardView;
    private FontColorKeyboardView mFontColorKeyboardView;
    private FontAlignColorKeyboardView mFontColorStyleKeyboardView;
    private ColorKeyboardView mColorKeyboardView;
    //当前的菜单
    protected Menu mCurrentMenu;
    //当前选中的菜单
    protected View mCurrentMenuView;
    //menu容器以及menu
    protected FrameLayout mBottomMenuLayout;
    /**
     * The normal strip is visible while no item is focused and the focus strip while one is.
     * onItemFocus cross-fades between them.
     */
    protected RelativeLayout mMenuScrollerViewGroup;
    protected AdsorbHorizontalScrollView mNormalMenuLayout;
    protected AdsorbHorizontalScrollView mFocusMenuLayout;



    /**
     * Passed to the texture, metro, background and filter menus.
     */
    private View mBottomMenuMaskView;

    //照片的个数
    private int mPhotoCount;

    /**
     * The context is the module's activity, so it lives as long as that activity.
     */
    public EditController(EditModule previewModule) {
        mContext = previewModule.getActivity();
        mEditModule = previewModule;
    }

    /**
     * init hands this value to TableHandle, so it has to be set before init runs. Menus read the
     * field only when they are created.
     */
    public void setPGEditCoreAPI(PGEditCoreAPI editCoreAPI) {
        mEditCoreAPI = editCoreAPI;
    }

    /**
     * root must be a RelativeLayout, and bundle must hold a PreviewToEditBundle under
     * "key_preview_to_edit", otherwise the casts or the later calls fail.
     */
    public void init(View root, Bundle bundle) {
        mRootView = (RelativeLayout) root;
        mMetroWeatherLoaction = new MetroWeatherLocation(mContext.getApplicationContext());

        //初始化各个UI元素
        mEditToolbar = (ImageToolbar) ViewTools.findViewById(mRootView, R.id.edit_toolbar);
        mSlideView = ViewTools.findViewById(mRootView, R.id.edit_slide);
        // Obtained through an overridable method so a subclass can supply a different edit table
        // view.
        mJigsawEditTableView = getEditTableView();
        mMoveLayoutTableView = (JigsawEditTableView) ViewTools.findViewById(mRootView, R.id.move_free_edit_table);
        mBottomMenuLayout = (FrameLayout) ViewTools.findViewById(mRootView, R.id.bottom_menu_layout);
        mMenuScrollerViewGroup = (RelativeLayout) ViewTools.findViewById(mRootView, R.id.menu_scroller_viewgroup);
        mMoveImageView = (ImageView) ViewTools.findViewById(mRootView, R.id.move_image_view);
        mMoveCardView = ViewTools.findViewById(mRootView, R.id.move_card_view);
        mFontColorKeyboardView = (FontColorKeyboardView) ViewTools.findViewById(mRootView, R.id.keyboard_fck);
        mFontKeyboardView = (FontKeyboardView) ViewTools.findViewById(mRootView, R.id.keyboard_fk);
        mColorKeyboardView = (ColorKeyboardView) ViewTools.findViewById(mRootView, R.id.keyboard_ck);
        mFontColorStyleKeyboardView = (FontAlignColorKeyboardView) ViewTools.findViewById(mRootView, R.id.keyboard_style);
        //初始化menu
        mNormalMenuLayout = (AdsorbHorizontalScrollView) ViewTools.findViewById(mRootView, R.id.normal_menu);
        mBottomMenuMaskView = ViewTools.findViewById(mRootView, R.id.bottom_menu_mask);
        // Both strips route adsorb clicks into onClick, so a snapped item acts exactly like a
        // tapped button.
        mNormalMenuLayout.setOnAdsorbClickListener(new AdsorbHorizontalScrollView.OnAdsorbClickListener() {
            @Override
            public void onAdsorbClick(View view) {
                EditController.this.onClick(view);
            }
        });

        mFocusMenuLayout = (AdsorbHorizontalScrollView) ViewTools.findViewById(mRootView, R.id.focus_menu);
        mFocusMenuLayout.setOnAdsorbClickListener(new AdsorbHorizontalScrollView.OnAdsorbClickListener() {
            @Override
            public void onAdsorbClick(View view) {
                EditController.this.onClick(view);
            }
        });
        mEditToastDrag = (ViewStub) ViewTools.findViewById(mRootView, R.id.edit_toast_drag);
        mEditToastSelect = (ViewStub) ViewTools.findViewById(mRootView, R.id.edit_toast_select);
        PreviewToEditBundle previewBundle = (PreviewToEditBundle) bundle.get("key_preview_to_edit");
        // initLayoutTableView reads width and height from this handle, so it must be created
        // before that call.
        mTableHandle = new TableHandle(previewBundle);
        mTableHandle.setPGEditCoreAPI(mEditCoreAPI);
        mTableHandle.setContext(mContext);

        JigsawData correctData = previewBundle.getTableData();
        // With nine photos the metro button is hidden, and clickAsNormalMenu falls back to the
        // layout button for the same count.
        mPhotoCount = StoreManager.getPhotoCount(correctData);
        if (mPhotoCount == 9){
            //9张照片时不显示metro菜单
            mRootView.findViewById(R.id.metro).setVisibility(View.GONE);
        }
        // The select hint is inflated only while the preference has not been recorded. The tag
        // tells toastFunction that the hint is up and must be dismissed.
        if (!EditPreferences.isClickPhotoToast(mContext)) {
            mEditToastSelectView = mEditToastSelect.inflate();
            mEditToastSelect.setTag(R.id.edit_toast_select);
        }
        //初始化编辑区域
        initLayoutTableView();
        // Back and expand clicks on the toolbar go to mOnBackListener.
        mEditToolbar.setOnTitleActionListener(mOnBackListener);
        mAnimController = new AnimController();
        mAnimController.init(root);
    }

    /**
     * Looks the view up again on every call rather than returning the cached mJigsawEditTableView
     * field.
     */
    public JigsawEditTableView getEditTableView() {
        return  (JigsawEditTableView) ViewTools.findViewById(mRootView, R.id.free_edit_table);
    }

    /**
     * 初始化布局表格
     */
    public void initLayoutTableView() {
        // Must run after mTableHandle exists. The controller becomes the scroll and focus
        // listener, so onScrollerEnd and onItemFocus fire from the edit table.
        mWidth = mTableHandle.getWidth();
        mHeight = mTableHandle.getHeight();
        mJigsawEditTableView.setOnScrollerListener(this);
        mJigsawEditTableView.setOnItemFocusChangeListener(this);
        mKeyboardManager = new KeyboardManager();
        mKeyboardManager.setKeyboardView(mFontColorKeyboardView, mFontKeyboardView, mColorKeyboardView, mFontColorStyleKeyboardView);
        mJigsawEditTableView.setKeyboardView(mKeyboardManager);
    }

    public void registerKeyboardListener() {
        mKeyboardManager.registerKeyboardListener();
    }

    public void unregisterKeyboardListener() {
        mKeyboardManager.unregisterKeyboardListener();
    }


    /**
     * Leaves edit mode. It snapshots the edit card into mMoveImageView, hides the real table, and
     * hands mMoveCardView to the animator with the edit rect as start and the preview rect as end.
     * Once the animation ends, TableHandle pulls the edited state back from the edit table.
     */
    public void hideTable() {
        long time = ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time);
        View showTableLayout = mJigsawEditTableView.getJigsawTouchCardView();
        Rect previewRect = mTableHandle.getPreviewRect();
        // The start rect is read before the table is hidden at 231, while the card is still laid
        // out on screen.
        Rect editNormalRect = ViewTools.getGlobalVisibleRect(showTableLayout);

        View showView = mJigsawEditTableView.getJigsawTouchCardView();
        // Turning the cache off and back on discards any stale cached bitmap, so buildDrawingCache
        // renders the current content.
        showView.setDrawingCacheEnabled(false);
        showView.setDrawingCacheEnabled(true);
        showView.buildDrawingCache();
        Bitmap bitmap = showView.getDrawingCache();
        // The cache bitmap belongs to the view and is reused on rebuilds, so a mutable ARGB_8888
        // copy is shown instead.
        mMoveImageView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // 隐藏编辑界面
        mJigsawEditTableView.setVisibility(View.GONE);
        mJigsawEditTableView.hideCardMask();
        mMoveCardView.setVisibility(View.VISIBLE);
        JigsawData jigsawData = mJigsawEditTableView.getJigsawPhotoTableView().getJigsawData();
        // If there is no jigsaw data, no animation runs and the correction in onAnimationEnd never
        // happens, but the move card still becomes visible.
        if(jigsawData != null) {
            AnimatorTools.animPositiveView(mMoveCardView,
                    editNormalRect,
                    previewRect,
                    time,
                    new DecelerateInterpolator(),
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mTableHandle.correctFromLayoutTableView(mJigsawEditTableView, mMoveCardView);
                        }
                    }
            );
        }
        // The false argument is passed through unchanged; backPressed and the expand action pass
        // true instead.
        mJigsawEditTableView.loseFocus(false);
    }

    /**
     * Enters edit mode by snapshotting the preview table into the move image. It sizes the move
     * image and card from mWidth and mHeight and animates the card from the preview rect to the
     * edit rect. The caller's listener gets the animation events.
     */
    public void showTable(Animator.AnimatorListener listener) {
        View showView = mTableHandle.getPreviewTableView();
        showView.setDrawingCacheEnabled(false);
        showView.setDrawingCacheEnabled(true);
        showView.buildDrawingCache();
        Bitmap bitmap = showView.getDrawingCache();
        mMoveImageView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        mMoveImageView.setLayoutParams(PhotoTools.getMoveImageViewLayoutParams(mWidth, mHeight));
        mMoveCardView.setLayoutParams(PhotoTools.getMoveCardViewLayoutParams(mWidth, PhotoTools.getEditTopMargin(mHeight)));
        mMoveCardView.setVisibility(View.VISIBLE);
        long time = ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time);
        Rect previewRect = mTableHandle.getPreviewRect();
        Rect editNormalRect = mTableHandle.getEditNormalRect();
        // INVISIBLE rather than GONE keeps the preview card's layout in place while only the
        // snapshot appears to move.
        mTableHandle.getTableCard().setVisibility(View.INVISIBLE);
        AnimatorTools.animReverseView(mMoveCardView, previewRect, editNormalRect, time,
                new DecelerateInterpolator(),
                listener);
    }

    /**
     * Rebuilds the JigsawData from the preview table view and the preview and big bitmap maps,
     * then renders it in the edit table with an edit item maker sized to mWidth by mHeight.
     */
    public void syncTableData() {
        JigsawData correctData = JigsawDataTools.getCurrentJigsawData(
                mTableHandle.getPreviewTableView(), mWidth, mHeight,
                LayoutBitmapManager.instance().getPreviewBitmapMap(),
                LayoutBitmapManager.instance().getBigBitmapMap());
        mJigsawEditTableView.showJigsawView(correctData, JigsawItemViewMaker.getEditMaker(mWidth, mHeight, mEditCoreAPI, mContext, false));
        //转入动画结束，显示真实的编辑表格
        mJigsawEditTableView.setVisibility(View.VISIBLE);
        mJigsawEditTableView.showFrameByAnimator();
        // The idle handler runs once the queue has no pending messages, after the real table has
        // had a chance to draw. It resets the move card's scale and translation so the next
        // transition starts from identity. Returning false removes the handler, so it runs only
        // once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                mMoveCardView.setScaleX(1);
                mMoveCardView.setScaleY(1);
                mMoveCardView.setTranslationX(0);
                mMoveCardView.setTranslationY(0);
                mMoveCardView.setVisibility(View.GONE);
                mJigsawEditTableView.showCardMask();
                return false;
            }
        });
        // Opens the default menu, metro or layout, as soon as the edit table is shown.
        clickAsNormalMenu();
        mMetroWeatherLoaction.loadLocation();
    }

    /**
     * Picks the default menu button and clicks it through onClick. For example, mPhotoCount 9
     * picks layout because the metro button was hidden in init, and any other count picks metro.
     * The view is returned so the caller can centre the strip on it.
     */
    public View clickAsNormalMenu() {
        View normalView;
        if (mPhotoCount == 9) {
            normalView = mRootView.findViewById(R.id.layout);
        } else {
            normalView = mRootView.findViewById(R.id.metro);
        }
        onClick(normalView);
        return normalView;
    }

    /**
     * Filter is the default menu when a photo item gains focus.
     */
    public View clickAsFocusMenu() {
        View filterView = mRootView.findViewById(R.id.filter);
        onClick(filterView);
        return filterView;
    }


    public void showToolbar() {
        mEditToolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        mEditToolbar.setVisibility(View.INVISIBLE);
    }

    /**
     * pushUp and pullDown are mirror images; each moves the table and fades the toolbar the
     * opposite way.
     */
    public void pushUp() {
        mAnimController.pushUpTable();
        mAnimController.fadeOutToolbar();
    }

    public void pullDown() {
        mAnimController.pullDownTable();
        mAnimController.fadeInToolbar();
    }

    /**
     * The visibility is set right after startAnimation. A view that is running an animation is
     * still drawn while invisible, so the slide plays out and the view then stays hidden. Each
     * view gets its own Animation instance because one instance tracks only one start time.
     */
    public void slideOutRight() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
        mSlideView.startAnimation(animation);
        mSlideView.setVisibility(View.INVISIBLE);

        Animation animationStub = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
        mMenuScrollerViewGroup.startAnimation(animationStub);
        mMenuScrollerViewGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * The caller's listener is attached only to mSlideView's animation; the menu scroller's
     * animation runs without one.
     */
    public void slideInRight(Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        animation.setAnimationListener(listener);
        mSlideView.startAnimation(animation);
        mSlideView.setVisibility(View.VISIBLE);
        Animation animationStub = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
        mMenuScrollerViewGroup.startAnimation(animationStub);
        mMenuScrollerViewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (R.id.frame == view.getId()) {
            mCurrentMenu = new FrameMenu(mContext, mBottomMenuLayout, mJigsawEditTableView);
        } else if (R.id.filter == view.getId()) {
            mCurrentMenu = geFilterMenu();
        } else if (R.id.rotation == view.getId()) {
            mJigsawEditTableView.rotateCurrentBitmap();
            mCurrentMenu = null;
        } else if (R.id.mirror == view.getId()) {
            mJigsawEditTableView.mirrorCurrentBitmap();
            mCurrentMenu = null;
        } else if (R.id.turn == view.getId()) {
            mJigsawEditTableView.turnCurrentBitmap();
            mCurrentMenu = null;
        } else if (R.id.replace == view.getId()) {
            // When replace mode exits, the filter menu is reopened, which returns the user to the
            // focused-item menu.
            mCurrentMenu = new ReplaceMenu(mRootView, mTableHandle, mJigsawEditTableView, mTableHandle.getTableDataItems(), mMenuScrollerViewGroup, new ReplaceMenu.OnReplaceListener() {
                @Override
                public void onReplaceQuit() {
                    clickAsFocusMenu();
                }
            });
        } else if (R.id.layout == view.getId()) {
            mCurrentMenu = getLayoutMenu();
        } else if (R.id.text == view.getId()) {
            showLevitateText();
        } else if (R.id.texture == view.getId()) {
            mCurrentMenu = new TextureMenu(mContext, mBottomMenuLayout, mMenuScrollerViewGroup, getMenuLayout(), mJigsawEditTableView, mBottomMenuMaskView);
        } else if (R.id.metro == view.getId()) {
            mCurrentMenu = new MetroMenu(mContext, mBottomMenuLayout, mMenuScrollerViewGroup, getMenuLayout(), mJigsawEditTableView, mTableHandle.getLayoutType(), mMetroWeatherLoaction, mBottomMenuMaskView);
        } else if (R.id.background == view.getId()) {
            mCurrentMenu = new BackgroundMenu(mContext, mBottomMenuLayout, mMenuScrollerViewGroup, getMenuLayout(), mJigsawEditTableView, mBottomMenuMaskView);
        }

        if (R.id.filter == view.getId() || R.id.frame == view.getId()
                || R.id.layout == view.getId() || R.id.texture == view.getId() || R.id.metro == view.getId() || R.id.background == view.getId()) {
            if (mCurrentMenuView != null) {
                mCurrentMenuView.setSelected(false);
            }
            view.setSelected(true);
            mCurrentMenuView = view;
        }

        if (R.id.frame == view.getId() || R.id.filter == view.getId() || R.id.replace == view.getId()
                || R.id.layout == view.getId() || R.id.texture == view.getId() || R.id.metro == view.getId() || R.id.background == view.getId()) {
            if (mCurrentMenu != null) {
                // A menu name of -1 means the current toolbar title is kept.
                int stringId = mCurrentMenu.getMenuName();
                if (stringId != -1) {
                    mEditToolbar.setTitleText(mContext.getResources().getString(stringId));
                }
                mCurrentMenu.show();
            }
        }
    }

    /**
     * Whichever strip is visible receives the menu's items. During a cross-fade both strips are
     * visible, and the normal strip wins.
     */
    private ViewGroup getMenuLayout() {
        return mNormalMenuLayout.getVisibility() == View.VISIBLE ? mNormalMenuLayout : mFocusMenuLayout;
    }

    /**
     * Always uses the focus strip, since filter is opened when a photo item is focused.
     */
    public Menu geFilterMenu() {
        return new FilterMenu(mEditCoreAPI, mContext, mBottomMenuLayout, mMenuScrollerViewGroup, mFocusMenuLayout, mJigsawEditTableView, mBottomMenuMaskView);
    }

    /**
     * Unlike the other menus, it also receives the move card and image, the TableHandle's card and
     * layout type, and the module manager.
     */
    public Menu getLayoutMenu() {
        return new LayoutMenu(mContext, mBottomMenuLayout, mJigsawEditTableView, PhotoTools.getEditTopMargin(mHeight), mTableHandle.getTableDataItems(), mMoveCardView, mMoveImageView, mTableHandle.getAbstractCard(), mEditModule.getModuleManager(), mTableHandle.getLayoutType());
    }

    /**
     * Adds a default text watermark sized to match the mark size of the watermark already on the
     * photo table.
     */
    public void showLevitateText() {
        WatermarkTextItemData watermarkTextItemData = StoreManager.getNormalWatermarkTextItemData(mContext,
                mJigsawEditTableView.getJigsawPhotoTableView().getWaterMarkView().getWaterMark().getMarkSize()
        );
        mJigsawEditTableView.addWatermarkItemData(watermarkTextItemData);
    }

    /**
     * Runs on every focus change. It dismisses the select hint if it is up, and it shows the drag
     * hint once there are at least two items to drag. Each preference is saved as soon as its
     * fade-out starts, so a hint that has been dismissed is never shown again.
     */
    private void toastFunction() {
        Object toastSelectTag = mEditToastSelect.getTag();
        if (toastSelectTag != null) {
            EditPreferences.setClickPhotoToast(mContext, true);
            JigsawAnimatorTools.fadeOut(mContext, mEditToastSelectView, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mEditToastSelect.setVisibility(View.INVISIBLE);
                    mEditToastSelect.setTag(null);
                }
            });
        }

        boolean dragFlag;
        List<JigsawData.JigsawItemData> dataArray = mJigsawEditTableView.getJigsawPhotoTableView().getJigsawData().getJigsawItemDataList();
        // For example, one item gives false and no drag hint, while two or more give true. A null
        // list counts as false.
        dragFlag = dataArray != null && dataArray.size() > 1;
        Object toastDragTag = mEditToastDrag.getTag();
        if(dragFlag && toastDragTag == null && !EditPreferences.isDragPhotoToast(mContext)) {
            mEditToastDragView = mEditToastDrag.inflate();
            mEditToastDrag.setTag(R.id.edit_toast_drag);
        }
    }

    @Override
    public void onItemFocus(boolean focusFlag) {
        toastFunction();
        if (!focusFlag && mCurrentMenu != null && mCurrentMenu instanceof MetroMenu) {
            return;
        }
        backCurrentMenu();
        if (focusFlag) {
            View view = clickAsFocusMenu();
            mFocusMenuLayout.scrollToCenter(view);
            // The strips are swapped only when the focus strip is hidden, so moving focus between
            // items does not replay the fade.
            if (mFocusMenuLayout.getVisibility() != View.VISIBLE) {
                mFocusMenuLayout.setVisibility(View.VISIBLE);
                JigsawAnimatorTools.fadeSlideInRight(mContext, mFocusMenuLayout, null);
                JigsawAnimatorTools.fadeOut(mContext, mNormalMenuLayout, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mNormalMenuLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        } else {
            // The normal strip is made visible before clickAsNormalMenu runs. getMenuLayout then
            // hands a new MetroMenu the normal strip instead of the focus strip.
            mNormalMenuLayout.setVisibility(View.VISIBLE);
            JigsawAnimatorTools.fadeSlideInRight(mContext, mNormalMenuLayout, null);
            JigsawAnimatorTools.fadeOut(mContext, mFocusMenuLayout, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFocusMenuLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            View view = clickAsNormalMenu();
            mNormalMenuLayout.scrollToCenter(view);
        }
    }

    @Override
    public void onScroller(float x, float y) {

    }

    /**
     * Ending a drag on the table dismisses the drag hint if it is up and records that it has been
     * seen.
     */
    @Override
    public void onScrollerEnd() {
        Object toastDragTag = mEditToastDrag.getTag();
        if(toastDragTag != null) {
            EditPreferences.setDragPhotoToast(mContext, true);
            JigsawAnimatorTools.fadeOut(mContext, mEditToastDragView, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEditToastDrag.setVisibility(View.INVISIBLE);
                    mEditToastDrag.setTag(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void onModuleResult(StoreToPreviewBundle storeToPreviewBundle) {

    }


    /**
     * Returns true only when an unfinished menu was quit. A ReplaceMenu has its pending
     * replacement cancelled before it quits.
     */
    private boolean backCurrentMenu() {
        boolean flag = false;
        if (mCurrentMenu != null && !mCurrentMenu.isFinish()) {
            if (mCurrentMenu instanceof ReplaceMenu) {
                ((ReplaceMenu) mCurrentMenu).cancelReplace();
            }
            mCurrentMenu.quit();
            flag = true;
        }
        return flag;
    }

    /**
     * The isFocus=true variant consumes one back press at a time.
     */
    public boolean backPressed() {
        return backPressed(true);
    }

    /**
     * With isFocus true, the first step that does something returns true: keyboard, then menu,
     * then selection. With false, every step runs and the result is always false. For example, an
     * open keyboard plus an open menu both close and false is returned.
     */
    public boolean backPressed(boolean isFocus) {
        if (mKeyboardManager.isShow()) {
            mKeyboardManager.quit();
            if (isFocus) return true;
        }

        boolean flag = backCurrentMenu();
        if (flag && isFocus) return true;

        if (mJigsawEditTableView.isSelected()) {
            mJigsawEditTableView.loseFocus(true);
            if (isFocus) return true;
        }
        return false;
    }

    /**
     * The back action closes everything without consuming it, then finishes the module. The expand
     * action drops focus before the edit view is passed on for sharing.
     */
    private CommonToolBar.OnExpandActionListener mOnBackListener = new CommonToolBar.OnExpandActionListener() {
        @Override
        public void onTitleClick() {

        }

        @Override
        public void onBackClick() {
            backPressed(false);
            processPreviewModule();
        }

        @Override
        public void onExpandClick(View expandView) {
            mJigsawEditTableView.loseFocus(true);
            processShareModule();
        }
    };

    /**
     * The isAlive check keeps finish from being called on a module that is no longer alive.
     */
    private void processPreviewModule() {
        if (mEditModule.isAlive()) {
            mEditModule.finish();
        }
    }

    /**
     * The share bundle carries the live edit table view, plus a flag telling whether the module is
     * a PosterEditModule.
     */
    private void processShareModule() {
        if (mEditModule.isAlive()) {
            EditToShareBundle editBundle = new EditToShareBundle();
            editBundle.setEditView(mJigsawEditTableView);
            editBundle.setPoster(mEditModule instanceof PosterEditModule);
            Bundle bundle = new Bundle();
            bundle.put("key_edit_to_share", editBundle);
            mEditModule.processShareModule(bundle);
        }
    }
}
