/*
 * Drives the slide-in and slide-out animations of a store screen's toolbar and content area. The
 * owning module constructs it and calls init with the inflated layout to look up both views. It
 * then calls the slide methods as the screen starts and stops. Subclasses extend init to read
 * screen-specific arguments.
 */
package us.renbenix.puzzle.module.store.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class BaseStoreController {
    protected BaseStoreModule mBaseStoreModule;

    protected Context mContext;

    protected View mToolbar;
    protected View mStoreContent;

    /**
     * The context comes from the module's activity and is used only to load the animation
     * resources.
     */
    public BaseStoreController(BaseStoreModule baseStoreModule) {
        mContext = baseStoreModule.getActivity();
        mBaseStoreModule = baseStoreModule;
    }

    /**
     * Must run before any slide method, because until then both view fields are null.
     */
    public void init(View view, Bundle bundle) {
        mToolbar = ViewTools.findViewById(view, R.id.store_toolbar);
        mStoreContent = ViewTools.findViewById(view, R.id.store_content);
    }

    public void slideInTop(Animation.AnimationListener animationListener) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
        animation.setAnimationListener(animationListener);
        mToolbar.startAnimation(animation);
        // Visibility is set after the animation starts, so the view is visible during the slide
        // and stays visible once it finishes.
        mToolbar.setVisibility(View.VISIBLE);
    }


    public void slideInBottom(Animation.AnimationListener animationListener) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in);
        animation.setAnimationListener(animationListener);
        mStoreContent.startAnimation(animation);
        mStoreContent.setVisibility(View.VISIBLE);
    }

    public void slideOutTop() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
        mToolbar.startAnimation(animation);
        // Android still draws a child while an animation is running on it, so the slide-out plays
        // in full and the view stays hidden afterward.
        mToolbar.setVisibility(View.INVISIBLE);
    }

    public void slideOutBottom() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_out);
        mStoreContent.startAnimation(animation);
        mStoreContent.setVisibility(View.INVISIBLE);
    }
}
