/*
 * Drives the share screen's views for a ShareModule. init creates the ShareHandle and binds the
 * tap listeners; the fade and slide methods then animate the home button and the share container
 * in and out. init must run before any animation method, because it looks up the views they use.
 * Saving starts only once the container's slide-in has ended, and if it throws, the module is
 * finished instead. Tapping the root backdrop also finishes the module, while the home button
 * closes every module and opens a new free preview.
 */
package us.renbenix.puzzle.module.share;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import us.renbenix.puzzle.appbase.common.SimpleAnimationListener;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.module.ModuleManager;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.EditToShareBundle;
import us.renbenix.puzzle.module.preview.view.FreePreviewModule;

public class ShareController {
    private Context mContext;
    private ShareModule mShareModule;
    private View mShareRoot;
    private View mShareHome;
    private View mShareContainer;
    private ShareHandle mShareHandle;

    /**
     * Runs when the container's slide-in ends. Any exception thrown while saving finishes the
     * module rather than leaving the share screen up.
     */
    private Animation.AnimationListener mOnSaveListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                mShareHandle.saveSharePicture();
            } catch (Exception e) {
                mShareModule.processEditModule();
            }
        }
    };

    private View.OnClickListener mOnHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the module manager is null, the tap does nothing. All modules are finished
            // before the preview is added, so the preview becomes the only module.
            ModuleManager moduleManager = mShareModule.getModuleManager();
            if (moduleManager != null) {
                moduleManager.finishAllModule();
                moduleManager.addModuleView(new FreePreviewModule(), null);
            }
        }
    };

    private View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mShareModule.processEditModule();
            mShareRoot.setClickable(false);
        }
    };

    /**
     * mContext is the module's activity and is used here only to load animation resources.
     */
    public ShareController(ShareModule shareModule) {
        mContext = shareModule.getActivity();
        mShareModule = shareModule;
    }

    public void init(View view, Bundle bundle) {
        // The entry under "key_edit_to_share" is cast without a check, so the caller must put an
        // EditToShareBundle there.
        EditToShareBundle editBundle = (EditToShareBundle) bundle.get("key_edit_to_share");
        mShareHandle = new ShareHandle(mShareModule, editBundle);
        // registerShareListener binds the share buttons, the title and the progress bar from this
        // same root view, so it must get the inflated layout.
        mShareHandle.registerShareListener(view);

        mShareRoot = ViewTools.findViewById(view, R.id.share_root);
        mShareHome = ViewTools.findViewById(view, R.id.share_home);
        mShareContainer = ViewTools.findViewById(view, R.id.share_container);

        mShareRoot.setOnClickListener(mOnCancelClickListener);
        mShareHome.setOnClickListener(mOnHomeClickListener);
    }

    public void fadeIn() {
        final Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mShareHome.startAnimation(fadeIn);
        // The final visibility is set straight after the animation starts, so the view ends up
        // shown when the fade finishes.
        mShareHome.setVisibility(View.VISIBLE);
    }

    public void fadeOut() {
        final Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        mShareHome.startAnimation(fadeOut);
        mShareHome.setVisibility(View.INVISIBLE);
    }

    public void slideBottomIn() {
        final Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        // This listener is what starts saving. slideBottomOut attaches none, so hiding the panel
        // saves nothing.
        slideIn.setAnimationListener(mOnSaveListener);
        mShareContainer.startAnimation(slideIn);
        mShareContainer.setVisibility(View.VISIBLE);
    }

    public void slideBottomOut() {
        final Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_out);
        mShareContainer.startAnimation(slideOut);
        mShareContainer.setVisibility(View.INVISIBLE);
    }
}
