/*
 * Tab strip for the preview screen. It draws a sliding indicator bar at the top edge of the
 * selected tab and can turn an arrow icon by half turns. Changing the tab starts a Scroller toward
 * the new tab's centre, from either the old tab's centre or the bar's current position if a slide
 * is still running. onDraw recentres a fixed-size bar on the scroller's x and keeps invalidating
 * until the slide ends; after that it centres the bar on the current tab's visible rect. The
 * second tab's label is upper-cased.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class PreviewTabView extends GalleryTabView {

    private TextView mTabFirstName;
    private TextView mTabSecondName;
    private ImageView mTabSecondSpread;

    private int mIndicatorColor = ViewTools.getInstance().getColor(R.color.gallery_tab_focus);
    /**
     * Bar size in pixels, converted from 26 dp wide by 3 dp high.
     */
    private int mIndicatorWidth = ViewTools.getInstance().dpToPixel(26);
    private int mIndicatorHeight = ViewTools.getInstance().dpToPixel(3);
    private Paint mIndicatorPaint;
    /**
     * Reused on every draw instead of being allocated each time. It is reset to the origin each
     * frame before being offset.
     */
    private Rect mIndicatorRect = new Rect();
    /**
     * Used only for its animated x value. It never scrolls the view's content.
     */
    private Scroller mIndicatorScroller;

    public PreviewTabView(Context context) {
        this(context, null);
    }

    public PreviewTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void inflate() {
        inflate(getContext(), R.layout.preview_tab_view, this);
    }

    @Override
    public void setPagerText(GalleryTab tab, String text) {
        if (tab == GalleryTab.PAGER_FIRST) {
            mTabFirstName.setText(text);
        } else if (tab == GalleryTab.PAGER_SECOND) {
            // The second label is upper-cased, so text must be non-null for PAGER_SECOND.
            mTabSecondName.setText(text.toUpperCase());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制指示线
        super.onDraw(canvas);
        // The rect goes back to (0, 0, width, height) each frame. Without this, offset would add
        // onto the previous frame's position.
        resetIndicatorRect();
        if (mIndicatorScroller.computeScrollOffset()) {
            //滚动中
            float currX = mIndicatorScroller.getCurrX();
            // currX is the bar's centre. For example, with a 78 px bar and currX at 200, the bar
            // spans 161 to 239.
            mIndicatorRect.offset((int) currX - mIndicatorRect.width() / 2, 0);
            canvas.drawRect(mIndicatorRect, mIndicatorPaint);
            // Asks for another frame so the scroller keeps moving. This stops once
            // computeScrollOffset returns false.
            invalidate();
        } else {
            View tabView = getTabView(mTab);
            Rect localRect = ViewCompatImpl.getGlobalVisibleRect(tabView);
            // A zero-size rect means the tab is not laid out or not visible, so nothing is drawn.
            if (localRect.width() == 0 || localRect.height() == 0) {
                return;
            }
            mIndicatorRect.offset(localRect.centerX() - mIndicatorRect.width() / 2, 0);
            canvas.drawRect(mIndicatorRect, mIndicatorPaint);
        }

    }

    private void resetIndicatorRect() {
        mIndicatorRect.set(0, 0, mIndicatorWidth, mIndicatorHeight);
    }


    @Override
    public void setCurrentTab(GalleryTab tab) {
        // mTab is compared before super updates it, so switchIndicatorLine still receives the old
        // tab.
        if (mTab != tab) {
            //修改位置
            switchIndicatorLine(mTab, tab);
        }
        super.setCurrentTab(tab);
    }

    public void rotateSpread() {
        Animation preAnimation = mTabSecondSpread.getAnimation();
        // The tag already holds the end angle of the previous call. Cancelling first means the new
        // half turn starts from where the previous one would have ended.
        if (preAnimation != null) {
            preAnimation.cancel();
        }
        // The tag holds the icon's accumulated angle as a Float, starting at 0f. The cast fails if
        // any other object is stored as the tag.
        float fromDegrees = (float) mTabSecondSpread.getTag();
        float toDegrees = fromDegrees + 180; // 0-->180-->360-->540-->720-->900
        float pivotX = mTabSecondSpread.getWidth() / 2 + 0;
        float pivotY = mTabSecondSpread.getHeight() / 2 + 0;
        mTabSecondSpread.setTag(toDegrees);
        RotateAnimation rotationAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        rotationAnimation.setDuration(300);
        // RotateAnimation does not change the view's own properties, so fill-after is what keeps
        // the icon at its end angle.
        rotationAnimation.setFillAfter(true);
        mTabSecondSpread.startAnimation(rotationAnimation);
    }

    public void switchIndicatorLine(GalleryTab fromTab, GalleryTab toTab) {
        View tabView = getTabView(toTab);
        Rect localRect = ViewCompatImpl.getGlobalVisibleRect(tabView);
        int finalX = localRect.centerX();
        // While a slide is running, the new slide starts from the current x, so the bar does not
        // jump back to the old tab first.
        if (!mIndicatorScroller.isFinished()) {
            //滚动中
            int currentX = mIndicatorScroller.getCurrX();
            mIndicatorScroller.abortAnimation();
            // dx is signed, so a move toward the left tab gives a negative distance over the 300
            // ms slide.
            mIndicatorScroller.startScroll(currentX, 0, finalX - currentX, 0, 300);
        } else {
            View fromView = getTabView(fromTab);
            Rect currentRect = ViewCompatImpl.getGlobalVisibleRect(fromView);
            int currentX = currentRect.centerX();
            mIndicatorScroller.startScroll(currentX, 0, finalX - currentX, 0, 300);
        }
        // Triggers onDraw, which is what advances the scroller frame by frame.
        postInvalidate();

    }

    @Override
    protected void initGalleryTabView() {
        super.initGalleryTabView();
        // Marks the second tab as selected, matching the PAGER_SECOND default set by the base
        // constructor.
        mPagerSecond.setSelected(true);
        mTabFirstName = ViewTools.findViewById(this, R.id.gallery_pager_first);
        mTabSecondName = ViewTools.findViewById(this, R.id.gallery_album_name);
        mTabSecondSpread = ViewTools.findViewById(this, R.id.gallery_album_spread);
        // The starting angle for rotateSpread; it must be a Float for the cast there.
        mTabSecondSpread.setTag(0f);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(Color.parseColor("#fb846e"));
        mIndicatorScroller = new Scroller(getContext());

    }

}
