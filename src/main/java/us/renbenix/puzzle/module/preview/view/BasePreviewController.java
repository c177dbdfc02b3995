/*
 * Base controller for a preview panel: finds the panel root in the module's view and slides it in
 * or out with the left-slide animations, setting its visibility to match.
 */
package us.renbenix.puzzle.module.preview.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * 预览面板基类
 */
public class BasePreviewController {

	protected View mRootView;
	protected Context mContext;

	public BasePreviewController(BasePreviewModule module) {
		mContext = module.getActivity();
	}

	/**
	 * Must run before slideInLeft or slideOutLeft, which use the mRootView set here.
	 */
	public void init(View rootView, Bundle savedInstanceState){
		mRootView = ViewTools.findViewById(rootView, R.id.preview_root);
	}

	public void slideInLeft() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
		mRootView.startAnimation(animation);
		mRootView.setVisibility(View.VISIBLE);
	}


	public void slideOutLeft() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
		mRootView.startAnimation(animation);
		mRootView.setVisibility(View.INVISIBLE);
	}

}
