package us.renbenix.pgshare.commons;

import android.content.pm.ResolveInfo;

import us.renbenix.share.core.ShareSite;

/**
 * Clicks on a share sheet's items: a share site, or an activity that takes the share intent.
 */
public interface OnShareItemClickListener {

    void onShareSiteItemClick(PGShareDialog dialog, ShareSite site);

    void onShareIntentItemClick(PGShareDialog dialog, ResolveInfo resolveInfo);
}
