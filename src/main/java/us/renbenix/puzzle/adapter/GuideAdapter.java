/*
 * Pager adapter for the guide with exactly one page, inflated from guide_view. Its skip button
 * calls the listener passed to setOnClickListener.
 */
package us.renbenix.puzzle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import us.renbenix.puzzle.R;
import us.renbenix.puzzle.appbase.common.BasePagerAdapter;

public class GuideAdapter extends BasePagerAdapter {

    private Context mContext;

    private View.OnClickListener mOnClickListener;

    public GuideAdapter(Context context) {
        mContext = context;
    }

    /**
     * Must be called before the page is created, because createItem attaches the listener's value
     * at that moment.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    protected View createItem(int position) {
        // Any position other than 0 yields a null view.
        View view = null;
        switch (position) {
            case 0:
                view = inflate(R.layout.guide_view);
                view.findViewById(R.id.guide_skip).setOnClickListener(mOnClickListener);
                break;
        }

        return view;
    }

    private View inflate(int layout) {
        return LayoutInflater.from(mContext).inflate(layout, null);
    }
}
