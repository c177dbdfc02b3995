/*
 * Extends the title bar with an image at the right edge. After the parent constructor has added
 * the back button and title, this constructor reads its own attributes, builds the image and
 * aligns it with the same bottom-or-center rule. Taps on the image reach the shared title listener
 * only when that listener also implements OnExpandActionListener.
 */
package us.renbenix.puzzle.appbase.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.puzzle.bappbase.R;

/**
 * 带右侧扩展图标的标题栏
 */
public class ImageToolbar extends CommonToolBar {

    private ImageView mExpandImage;

    public ImageToolbar(Context context) {
        this(context, null);
    }

    public ImageToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.ImageToolbar, defStyle, 0);

        Drawable expandDrawable = a.getDrawable(R.styleable.ImageToolbar_image_icon);
        // -1 marks an unset tint; only a value other than -1 is applied as a color filter.
        int iconTint = a.getColor(R.styleable.ImageToolbar_image_icon_tint, -1);
        int rightPadding = a.getDimensionPixelSize(R.styleable.ImageToolbar_image_right_padding, 0);

        a.recycle();

        mExpandImage = new ImageView(context);
        mExpandImage.setPadding(0, 0, rightPadding, 0);
        mExpandImage.setImageDrawable(expandDrawable);
        // The listener field is already initialised here, because field initializers run before
        // this constructor body.
        mExpandImage.setOnClickListener(mOnExpandClickListener);
        mExpandImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (iconTint != -1) {
            setExpandImageTint(iconTint);
        }

        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(ALIGN_PARENT_RIGHT);
        imageParams.addRule(mAlignBottom ? ALIGN_PARENT_BOTTOM : CENTER_VERTICAL);

        addView(mExpandImage, imageParams);
    }

    public void setExpandImage(int id) {
        mExpandImage.setImageResource(id);
    }

    public void setExpandImageTint(int color) {
        // An int color is applied with the default SRC_ATOP mode, so every opaque pixel of the
        // image takes this color.
        mExpandImage.setColorFilter(color);
    }

    public void setExpandVisibility(int visibility) {
        mExpandImage.setVisibility(visibility);
    }

    public int getExpandVisibility() {
        return mExpandImage.getVisibility();
    }

    private OnClickListener mOnExpandClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnTitleActionListener != null) {
                // A plain OnTitleActionListener ignores image taps; no other callback is made for
                // them.
                if (mOnTitleActionListener instanceof OnExpandActionListener) {
                    ((OnExpandActionListener) mOnTitleActionListener).onExpandClick(v);
                }
            }
        }
    };
}
