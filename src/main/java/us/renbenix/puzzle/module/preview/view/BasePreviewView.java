/*
 * RelativeLayout that always carries a centered, initially invisible empty-state TextView;
 * setEmptyVisibility shows or hides it.
 */
package us.renbenix.puzzle.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.puzzle.module.R;

/**
 * 拼接预览面板
 */
public class BasePreviewView extends RelativeLayout {

    private TextView mPreviewEmpty;

    public BasePreviewView(Context context) {
        // Delegates to the two-argument constructor, so the empty view is added either way.
        this(context, null);
    }

    public BasePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreviewView();
    }

    private void initPreviewView() {
        // Inflated with no parent so that the layout's root is returned and added below; that root
        // must be a TextView for the cast to succeed.
        mPreviewEmpty = (TextView) inflate(getContext(), R.layout.preview_empty_view, null);
        mPreviewEmpty.setVisibility(INVISIBLE);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(mPreviewEmpty, layoutParams);
    }

	public void setEmptyVisibility(int visibility){
		mPreviewEmpty.setVisibility(visibility);
	}
}
