/*
 * A dialog using the transparent_dialog style that stays open when the user touches outside it.
 */
package us.renbenix.puzzle.appbase.widget;

import android.app.Dialog;
import android.content.Context;

import us.renbenix.puzzle.bappbase.R;

/**
 * Dialog 屏蔽其他事件
 */
public class ShieldDialog extends Dialog {

    public ShieldDialog(Context context) {
        this(context, 0);
    }

    public ShieldDialog(Context context, int theme) {
        super(context, R.style.transparent_dialog);
        setCanceledOnTouchOutside(false);
    }

}
