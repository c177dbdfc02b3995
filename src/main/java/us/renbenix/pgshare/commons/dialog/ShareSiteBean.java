/*
 * Holds the share site that one site cell of the sheet shows.
 */
package us.renbenix.pgshare.commons.dialog;

import us.renbenix.share.core.ShareSite;

public class ShareSiteBean {

    public final ShareSite site;

    public ShareSiteBean(ShareSite site) {
        this.site = site;
    }
}
