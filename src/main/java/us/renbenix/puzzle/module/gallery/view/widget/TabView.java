/*
 * A tab with centred bold text and a coloured bar drawn along its top edge while the tab is
 * selected. The constructor reads the styled attributes into fields, then adds the text view, then
 * applies the text, colour, size, drawable and bar paint from those fields, and this order is
 * needed because each step uses what the one before it set. The drawing overrides paint the bar
 * after the normal content, and setSelected schedules a redraw so that the bar appears or
 * disappears when the selected state changes.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.puzzle.module.R;

public class TabView extends RelativeLayout
{
	private int mIndicatorColor;
	private int mIndicatorWidth;
	private int mIndicatorHeight;

	private String mContent;
	private ColorStateList mContentStateList;
	private int mContentSize;
	private Drawable mContentRight;

	private TextView mTabText;
	private Paint mIndicatorPaint;

	public TabView(Context context)
	{
		this(context,null);
	}

	public TabView(Context context,AttributeSet attrs)
	{
		this(context, attrs,0);
	}

	public TabView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		initTabAttr(attrs,defStyleAttr);
		initTabView();
		initTabData();
	}

	private void initTabView()
	{
		mTabText = new TextView(getContext());
		mTabText.setGravity(Gravity.CENTER);
		mTabText.getPaint().setFakeBoldText(true);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text view is centred in the tab and sized to wrap its content.
		layoutParams.addRule(CENTER_IN_PARENT);
		addView(mTabText,layoutParams);
	}

	private void initTabData()
	{
		mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIndicatorPaint.setColor(mIndicatorColor);

		if(!TextUtils.isEmpty(mContent))
		{
			mTabText.setText(mContent);
		}

		if(mContentRight != null)
		{
			mTabText.setCompoundDrawablesWithIntrinsicBounds(null,null,mContentRight,null);
		}

		if(mContentStateList != null)
		{
			mTabText.setTextColor(mContentStateList);
		}

		// mContentSize is already in pixels from getDimensionPixelSize, so pixel units keep it
		// from being scaled again.
		mTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentSize);
	}

	private void initTabAttr(AttributeSet attrs, int defStyleAttr)
	{
		Resources.Theme theme = getContext().getTheme();
		TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.TabView, defStyleAttr, 0);

		// If an attribute is not set, these defaults apply: blue for the bar, a 50 by 4 pixel bar,
		// and 20 pixels for the text.
		mIndicatorColor = a.getColor(R.styleable.TabView_indicatorColor, Color.BLUE);
		mIndicatorWidth = a.getDimensionPixelSize(R.styleable.TabView_indicatorWidth, 50);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.TabView_indicatorHeight,4);

		mContent = a.getString(R.styleable.TabView_content);
		mContentSize = a.getDimensionPixelSize(R.styleable.TabView_contentSize, 20);
		mContentStateList = a.getColorStateList(R.styleable.TabView_contentColor);
		mContentRight = a.getDrawable(R.styleable.TabView_contentRight);

		// The typed array must be recycled after all values are read, and nothing reads it after
		// this call.
		a.recycle();
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

		if(isSelected())
		{
			float width = getMeasuredWidth();
			float height = getMeasuredHeight();

			// The bar is centred and clamped to the view. For example, a 200-pixel-wide view with
			// a 50-pixel bar draws from 75 to 125, while a 40-pixel-wide view draws from 0 to 40.
			float left = (mIndicatorWidth < width)?((width - mIndicatorWidth)/2):0;
			float right = (mIndicatorWidth < width)?(left + mIndicatorWidth):width;
			// A bar taller than the view is cut to the view's height.
			float indicatorHeight = (mIndicatorHeight < height)?mIndicatorHeight:height;
			canvas.drawRect(left,0,right,indicatorHeight,mIndicatorPaint);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		if(isSelected())
		{
			float width = getMeasuredWidth();
			float height = getMeasuredHeight();

			float left = (mIndicatorWidth < width)?((width - mIndicatorWidth)/2):0;
			float right = (mIndicatorWidth < width)?(left + mIndicatorWidth):width;
			float indicatorHeight = (mIndicatorHeight < height)?mIndicatorHeight:height;
			canvas.drawRect(left,0,right,indicatorHeight,mIndicatorPaint);
		}
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		// Calling setSelected does not redraw by itself, so the invalidation is needed to show the
		// change in the bar.
		ViewCompat.postInvalidateOnAnimation(this);
	}
}
