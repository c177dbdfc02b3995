/*
 * Lays out a list of ShareAdapterBean items in a three-column grid. The span lookup and the
 * adapter both read the shared mData list by position, the view type picks the cell layout, and
 * each cell's click goes with its adapter position to the one listener that is set.
 */
package us.renbenix.pgshare.commons.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.pgshare.commons.R;
import us.renbenix.share.core.ShareSite;

/**
 * The share sheet's content: a grid of three columns with the site items, padding cells, a "send
 * to" header across the row, then the intent activities. Every item reports its clicks with its
 * position.
 */
public class SheetContentView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Column count, which is also the header's span width.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Starts empty so the adapter and span lookup can run before any data is set.
     */
    private List<ShareAdapterBean> mData = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public SheetContentView(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.pgshare_sheet_background));
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes all three columns. A row that already holds cells cannot fit
                // it, so the grid starts a new row and the header sits alone.
                return mData.get(position).viewType == 2 ? SPAN_COUNT : 1;
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(new ShareAdapter());
    }

    public void setOnShareSiteItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAdapterData(List<ShareAdapterBean> data) {
        // The caller's list is kept as given, not copied; later changes to it show only after
        // another notify.
        mData = data;
        // A full refresh rebinds every cell, since the new list may differ in length and in types.
        getAdapter().notifyDataSetChanged();
    }

    private static int getSiteLabel(ShareSite site) {
        switch (site) {
            case FACEBOOK:
                return R.string.pgshare_site_facebook;
            case TWITTER:
                return R.string.pgshare_site_twitter;
            case INSTAGRAM:
                return R.string.pgshare_site_instagram;
            case SINAWEIBO:
                return R.string.pgshare_site_sinaweibo;
            case WECHAT_FRIENDS:
                return R.string.pgshare_site_wechat_friends;
            case WECHAT_MOMENTS:
                return R.string.pgshare_site_wechat_moments;
            case QQ:
                return R.string.pgshare_site_qq;
            // Every site not listed above gets the pgshare_site_qzone label.
            default:
                return R.string.pgshare_site_qzone;
        }
    }

    private class ShareAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mData.get(position).viewType;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            if (viewType == 2) {
                view = inflater.inflate(R.layout.pgshare_item_header, parent, false);
            } else if (viewType == 3) {
                // A padding cell is a bare View that draws nothing.
                view = new View(parent.getContext());
            } else {
                view = inflater.inflate(R.layout.pgshare_item, parent, false);
            }
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            final ViewHolder holder = new ViewHolder(view) {
            };
            // Every cell reports clicks, header and padding included. The position is read at
            // click time, and NO_POSITION, returned after notifyDataSetChanged until the next
            // layout, is dropped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ShareAdapterBean bean = mData.get(position);
            // Header and padding cells have nothing to bind.
            if (bean.viewType != 1 && bean.viewType != 0) {
                return;
            }
            ImageView icon = (ImageView) holder.itemView.findViewById(R.id.pgshare_item_icon);
            TextView label = (TextView) holder.itemView.findViewById(R.id.pgshare_item_label);
            if (bean.viewType == 1) {
                // All sites share one icon; only the label differs by site.
                icon.setImageResource(R.drawable.pgshare_site_icon);
                label.setText(getSiteLabel(bean.shareSiteBean.site));
            } else {
                PackageManager packageManager = getContext().getPackageManager();
                // The activity's icon is loaded from the PackageManager on each bind.
                icon.setImageDrawable(bean.shareIntentBean.resolveInfo.loadIcon(packageManager));
                label.setText(bean.shareIntentBean.label);
            }
        }
    }
}
