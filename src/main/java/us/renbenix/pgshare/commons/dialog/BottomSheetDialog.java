/*
 * Builds and shows a share sheet inside a BottomSheetLayout found under the anchor view's root.
 * The sheet lists the configured share sites first, then blank entries that fill out the last row
 * of three. When a MIME type is set, it then adds a header entry and the activities that answer
 * ACTION_SEND for that type. Clicks are routed to the OnShareItemClickListener by position in that
 * same list. create must run before show has any effect.
 */
package us.renbenix.pgshare.commons.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.pgshare.commons.OnShareItemClickListener;
import us.renbenix.pgshare.commons.PGShareDialog;
import us.renbenix.pgshare.commons.R;
import us.renbenix.pgshare.commons.ShareDialogOptions;
import us.renbenix.share.core.ShareSite;

public class BottomSheetDialog implements PGShareDialog {

    /**
     * Found during create; show and dismiss do nothing while it is still null.
     */
    private BottomSheetLayout mBottomSheetLayout;

    private SheetContentView mSheetView;

    /**
     * Ordered entries given to the sheet view; click positions index into this list.
     */
    private List<ShareAdapterBean> mShareAdapterData;

    private OnShareItemClickListener mListener;

    private ShareDialogOptions mOptions;

    public BottomSheetDialog() {
        // With no options given, the default options from ShareDialogOptions.Builder are used.
        mOptions = ShareDialogOptions.Builder.createDefaultOptions();
    }

    public BottomSheetDialog(ShareDialogOptions options) {
        mOptions = options;
    }

    public void setOnShareSiteItemClickListener(OnShareItemClickListener listener) {
        mListener = listener;
    }

    public void create(View anchorView) {
        // The anchor is needed both to reach the root view holding the BottomSheetLayout and to
        // supply a Context.
        if (anchorView == null) {
            throw new NullPointerException("anchorView can not be null");
        }
        initShareUI(anchorView);
        mSheetView.setOnShareSiteItemClickListener(new SheetContentView.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Clicks are dropped when no listener is set. Entries of type 2 (header) and type
                // 3 (blank padding) match neither branch, so they are ignored.
                if (mListener != null) {
                    ShareAdapterBean adapterBean = mShareAdapterData.get(position);
                    int type = adapterBean.viewType;
                    // 1: share site item, 0: intent item
                    if (type == 1) {
                        ShareSiteBean siteBean = adapterBean.shareSiteBean;
                        mListener.onShareSiteItemClick(BottomSheetDialog.this, siteBean.site);
                    } else if (type == 0) {
                        ShareIntentBean intentBean = adapterBean.shareIntentBean;
                        mListener.onShareIntentItemClick(BottomSheetDialog.this, intentBean.resolveInfo);
                    }
                }

            }
        });
        // The data is built after the listener is attached but before any click can happen, so the
        // position lookup always finds this list.
        mShareAdapterData = initAdapterData(anchorView.getContext());
        mSheetView.setAdapterData(mShareAdapterData);
    }

    @Override
    public void show() {
        if (mBottomSheetLayout != null && mSheetView != null) {
            mBottomSheetLayout.showWithSheetView(mSheetView);
        }
    }

    @Override
    public void dismiss() {
        if (mBottomSheetLayout != null) {
            mBottomSheetLayout.dismissSheet();
        }
    }

    private boolean initShareUI(View anchorView) {
        // The search covers the whole view tree from the root, not just the anchor's subtree.
        mBottomSheetLayout = (BottomSheetLayout) anchorView.getRootView().findViewById(R.id.id_share_bottom_sheet);
        if (mBottomSheetLayout == null) {
            throw new NullPointerException("Can not find BottomSheetLayout, make sure it was added to your layout and id was id_share_bottom_sheet");
        }

        mSheetView = new SheetContentView(anchorView.getContext());

        return true;
    }

    private List<ShareAdapterBean> initAdapterData(Context context) {
        List<ShareAdapterBean> datas = new ArrayList<>();

        List<ShareSiteBean> sites = getShareSites();
        for (ShareSiteBean site : sites) {
            ShareAdapterBean adapterBean = new ShareAdapterBean();
            adapterBean.viewType = 1;
            adapterBean.shareSiteBean = site;
            datas.add(adapterBean);
        }
        // With no MIME type, the list holds only share sites: no padding and no intent query.
        if (!TextUtils.isEmpty(mOptions.getMimeType())) {
            // pad the last row of sites (3 per row) with empty items
            int count = sites.size();
            // Fills the last row of three. For example, 5 sites give 5 % 3 = 2, so one blank is
            // added, making 6. 4 sites get two blanks. 0, 3 or 6 sites get none.
            if (count % 3 != 0) {
                int mod = count % 3;
                for (int i = 0; i < 3 - mod; i++) {
                    ShareAdapterBean adapterBean = new ShareAdapterBean();
                    adapterBean.viewType = 3;
                    datas.add(adapterBean);
                }
            }
            List<ShareIntentBean> activities = getIntentBeans(context);
            // The header (type 2) is added only when at least one activity survives the filter.
            if (activities != null && activities.size() > 0) {
                ShareAdapterBean sendTo = new ShareAdapterBean();
                sendTo.viewType = 2;
                datas.add(sendTo);

                for (ShareIntentBean activityBean : activities) {
                    ShareAdapterBean adapterBean = new ShareAdapterBean();
                    adapterBean.viewType = 0;
                    adapterBean.shareIntentBean = activityBean;
                    datas.add(adapterBean);
                }
            }
        }

        return datas;
    }

    private List<ShareIntentBean> getIntentBeans(Context context) {

        List<ShareIntentBean> intentList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType(mOptions.getMimeType());

        // Flags 0 applies no extra match filtering. Results are kept in the order the
        // PackageManager returns them.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(i, 0);
        for (ResolveInfo info : infos) {
            // The options' action filter can drop any resolved activity before it reaches the
            // sheet.
            if (mOptions.getActionFilter().filterOut(info)) {
                continue;
            }
            // Names the exact activity by package and class, so it can later be targeted directly.
            ComponentName componentName = new ComponentName(info.activityInfo.packageName,
                    info.activityInfo.name);
            ShareIntentBean activityInfo = new ShareIntentBean(info, info.loadLabel(packageManager), componentName);
            intentList.add(activityInfo);
        }
        return intentList;
    }

    private List<ShareSiteBean> getShareSites() {
        List<ShareSiteBean> siteList = new ArrayList<>();

        // Keeps the order of sites given in the options.
        for (ShareSite site : mOptions.getShareSites()) {
            siteList.add(new ShareSiteBean(site));
        }

        return siteList;
    }
}
