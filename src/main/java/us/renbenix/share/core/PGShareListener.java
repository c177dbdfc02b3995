/*
 * PGShareManager.siteShare calls exactly one of these once per share, on its calling thread.
 */
package us.renbenix.share.core;

/**
 * Outcome of a site share.
 */
public interface PGShareListener {

    void onShareComplete(ShareSite shareSite, boolean isSharePrivate);

    void onShareError(ShareSite shareSite, Throwable throwable);

    void onShareCancel(ShareSite shareSite);
}
