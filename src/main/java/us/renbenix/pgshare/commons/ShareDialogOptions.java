package us.renbenix.pgshare.commons;

import android.content.pm.ResolveInfo;

import java.util.Arrays;

import us.renbenix.share.core.ShareSite;

/**
 * What a share sheet lists: its share sites, and the activities that take ACTION_SEND for the MIME
 * type, less those the action filter rejects. No MIME type lists sites only.
 */
public class ShareDialogOptions {

    public interface ActionFilter {
        /**
         * True leaves the activity out of the sheet.
         */
        boolean filterOut(ResolveInfo info);
    }

    private final String mMimeType;
    private final ActionFilter mActionFilter;
    private final Iterable<ShareSite> mShareSites;

    public ShareDialogOptions(String mimeType, ActionFilter actionFilter, Iterable<ShareSite> shareSites) {
        mMimeType = mimeType;
        mActionFilter = actionFilter;
        mShareSites = shareSites;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public ActionFilter getActionFilter() {
        return mActionFilter;
    }

    public Iterable<ShareSite> getShareSites() {
        return mShareSites;
    }

    public static class Builder {

        /**
         * Every share site, and every activity that takes an image.
         */
        public static ShareDialogOptions createDefaultOptions() {
            return new ShareDialogOptions("image/*", new ActionFilter() {
                @Override
                public boolean filterOut(ResolveInfo info) {
                    return false;
                }
            }, Arrays.asList(ShareSite.values()));
        }
    }
}
