/*
 * Two-tab strip for the replace screen. It inflates its own layout and writes text into the two
 * tabs, upper-casing the second tab's text.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class ReplaceTabView extends GalleryTabView {

    private TextView mTabFirstName;
    private TextView mTabSecondName;

    public ReplaceTabView(Context context) {
        this(context, null);
    }

    public ReplaceTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void inflate() {
        inflate(getContext(), R.layout.replace_tab_view, this);
    }

    @Override
    public void setPagerText(GalleryTab tab, String text) {
        if (tab == GalleryTab.PAGER_FIRST) {
            mTabFirstName.setText(text);
        } else if (tab == GalleryTab.PAGER_SECOND) {
            // text must be non-null here because it is upper-cased.
            mTabSecondName.setText(text.toUpperCase());
        }
    }

    @Override
    protected void initGalleryTabView() {
        super.initGalleryTabView();
        // Only the view's selected state is set here. mTab keeps the base default PAGER_SECOND,
        // and setCurrentTab compares against mTab, not against which view looks selected.
        mPagerFirst.setSelected(true);
        // Both labels are the tab views themselves, so the layout's two pager ids must refer to
        // TextViews.
        mTabFirstName = ViewTools.findViewById(this, R.id.gallery_pager_first);
        mTabSecondName = ViewTools.findViewById(this, R.id.gallery_pager_second);
    }

}
