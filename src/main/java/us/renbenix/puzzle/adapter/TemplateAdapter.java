/*
 * Pager adapter that shows one page per TemplateBean, loading each bean's icon into a GlideView.
 * Page taps are reported with their position to an OnPagerListener. setSource only stores the list
 * reference and does not notify the pager, so the list should be set before the pager asks for
 * pages.
 */
package us.renbenix.puzzle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import us.renbenix.puzzle.R;
import us.renbenix.puzzle.appbase.common.BasePagerAdapter;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.model.TemplateBean;

public class TemplateAdapter extends BasePagerAdapter {
    private Context mContext;
    private OnPagerListener mOnPagerListener;
    private List<TemplateBean> mTemplateSource;

    public TemplateAdapter(Context context) {
        mContext = context;
    }

    public void setSource(List<TemplateBean> templateSource) {
        mTemplateSource = templateSource;
    }

    public void setOnPagerListener(OnPagerListener onPagerListener) {
        mOnPagerListener = onPagerListener;
    }

    public TemplateBean getItem(int position) {
        // Returns null at or past the end. For example, with 3 templates, getItem(3) is null.
        return position < getCount() ? mTemplateSource.get(position) : null;
    }

    @Override
    public int getCount() {
        return mTemplateSource == null ? 0 : mTemplateSource.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only when the key object is that very view instance.
        return view == object;
    }

    @Override
    protected View createItem(int position) {
        View view = null;
        TemplateBean templateBean = getItem(position);
        // A missing template produces a null page view.
        if (templateBean != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.template_item, null);
            // The holder is not stored on the view; it stays reachable only through the click
            // listener it registers.
            ViewHolder viewHolder = new ViewHolder(view, position);
            viewHolder.imageLoaderView.load(templateBean.getIcon());
        }
        return view;
    }

    /**
     * Does nothing when no pager listener is set.
     */
    private void preformItemClick(View v, int position) {
        if (mOnPagerListener != null) {
            mOnPagerListener.onItemClick(v, position);
        }

    }


    /**
     * Binds one page view to the position it was created for; that position is not updated
     * afterwards.
     */
    private class ViewHolder implements View.OnClickListener {
        public int position;
        public View itemView;
        public GlideView imageLoaderView;

        public ViewHolder(View view, int position) {
            this.position = position;
            this.itemView = view;
            imageLoaderView = (GlideView) ViewTools.findViewById(view, R.id.template_image);
            itemView.setOnClickListener(this);
            // consume long clicks
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true also means no click fires after a long press.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            preformItemClick(v, position);
        }
    }

    /**
     * Receives the tapped page view and its index in the template list.
     */
    public interface OnPagerListener {
        void onItemClick(View view, int position);

    }
}
