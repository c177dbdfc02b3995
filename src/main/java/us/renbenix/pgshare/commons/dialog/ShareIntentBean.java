package us.renbenix.pgshare.commons.dialog;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;

/**
 * An activity that takes the share intent, with its label and component.
 */
public class ShareIntentBean {

    public final ResolveInfo resolveInfo;

    public final CharSequence label;

    public final ComponentName componentName;

    public ShareIntentBean(ResolveInfo resolveInfo, CharSequence label, ComponentName componentName) {
        this.resolveInfo = resolveInfo;
        this.label = label;
        this.componentName = componentName;
    }
}
