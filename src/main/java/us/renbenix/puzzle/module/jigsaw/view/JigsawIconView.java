/*
 * An ImageView that serves as a jigsaw item view by holding the JigsawItemData assigned to it and
 * returning itself as its View.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.puzzle.module.jigsaw.data.JigsawData;

public class JigsawIconView extends ImageView implements JigsawItemView {

    /**
     * Null until setJigsawItemData runs; the getter returns the same reference it was given.
     */
    private JigsawData.JigsawItemData mJigsawItemData;

    public JigsawIconView(Context context) {
        super(context);
    }

    public JigsawIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return mJigsawItemData;
    }

    @Override
    public void setJigsawItemData(JigsawData.JigsawItemData jigsawItemData) {
        this.mJigsawItemData = jigsawItemData;
    }

    @Override
    public View getView() {
        return this;
    }
}
