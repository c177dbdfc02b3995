package us.renbenix.share.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

import us.renbenix.common.log.L;

/**
 * Process-wide share entry. init reads the site list of the share config ({"sites":[{"site":
 * "FACEBOOK","enable":true},...]}); siteShare hands the picture to the site's app with an
 * ACTION_SEND intent to its package. Until a config is read every site is enabled; after that only
 * the sites it lists as enabled.
 */
public class PGShareManager {

    private static final PGShareManager sInstance = new PGShareManager();

    // Written by init on a background thread, read by siteShare on the main thread.
    private volatile Set<ShareSite> mEnabledSites;

    public static PGShareManager getInstance() {
        return sInstance;
    }

    /**
     * A config that does not parse is logged and leaves the current one in place.
     */
    public void init(Context context, String json) {
        try {
            Set<ShareSite> enabledSites = EnumSet.noneOf(ShareSite.class);
            JSONArray sites = new JSONObject(json).getJSONArray("sites");
            for (int i = 0; i < sites.length(); i++) {
                JSONObject site = sites.getJSONObject(i);
                if (site.optBoolean("enable", false)) {
                    enabledSites.add(ShareSite.valueOf(site.getString("site")));
                }
            }
            mEnabledSites = enabledSites;
        } catch (JSONException | IllegalArgumentException e) {
            L.e(e);
        }
    }

    /**
     * Calls onShareComplete once the site's app was started with the picture, onShareError when
     * the site is not enabled, no activity of its app takes the intent or starting it fails.
     */
    public void siteShare(Context context, ShareSite site, PGShareInfo shareInfo, PGShareListener listener) {
        Set<ShareSite> enabledSites = mEnabledSites;
        if (enabledSites != null && !enabledSites.contains(site)) {
            listener.onShareError(site, new IllegalStateException(site + " is not enabled"));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareInfo.getImageUri())));
        intent.setPackage(site.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            listener.onShareError(site, new ActivityNotFoundException(site.getPackageName()));
            return;
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            listener.onShareError(site, e);
            return;
        }
        listener.onShareComplete(site, false);
    }
}
