package us.renbenix.pgshare.commons.dialog;

/**
 * One item of the share sheet. viewType 1: a site, 0: an intent activity, 2: the "send to" header,
 * 3: an empty padding cell.
 */
public class ShareAdapterBean {

    public int viewType;

    public ShareSiteBean shareSiteBean;

    public ShareIntentBean shareIntentBean;
}
