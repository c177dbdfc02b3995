/*
 * Shows a paged guide screen whose pages report a skip click to a listener, and starts a one-time
 * effects SDK install. onCreateView inflates the layout, looks up the pager and indicator, then
 * initGuideData attaches the adapter, links the indicator and calls installEffectSdk. Clicks from
 * the adapter go through mOnSkipListener to preformSkipClick, which calls
 * OnGuideListener.onComplete only when a listener has been set. The install runs only while a
 * HomePreferences flag is unset, and that flag is written only when the install reports status 0.
 */
package us.renbenix.puzzle.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.IPGInstallCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.R;
import us.renbenix.puzzle.adapter.GuideAdapter;
import us.renbenix.puzzle.appbase.BaseFragment;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.viewpager.CirclePageIndicator;
import us.renbenix.puzzle.model.HomePreferences;

public class GuideFragment extends BaseFragment {
    private ViewPager mGuidePager;
    private GuideAdapter mGuideAdapter;
    private CirclePageIndicator mGuideIndicator;
    private OnGuideListener mOnGuideListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        initGuideView(view);
        initGuideData();
        return view;
    }

    /**
     * The listener is read at click time, so it may be set before or after the view is created; a
     * click with no listener does nothing.
     */
    public void setOnGuideListener(OnGuideListener listener) {
        mOnGuideListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void initGuideView(View view) {
        mGuidePager = (ViewPager) ViewTools.findViewById(view, R.id.guide_pager);
        mGuideIndicator = (CirclePageIndicator) ViewTools.findViewById(view, R.id.guide_indicator);
    }

    private void initGuideData() {
        mGuideAdapter = new GuideAdapter(getActivity());
        mGuideAdapter.setOnClickListener(mOnSkipListener);
        mGuideAdapter.notifyDataSetChanged();
        mGuidePager.setAdapter(mGuideAdapter);
        mGuidePager.setCurrentItem(0);

        mGuideIndicator.setViewPager(mGuidePager);
        // With zero or one page there is nothing to page between, so the indicator is hidden but
        // still keeps its space.
        if (mGuideAdapter.getCount() <= 1) {
            mGuideIndicator.setVisibility(View.INVISIBLE);
        }

        installEffectSdk();
    }

    private void installEffectSdk() {
        // The application context is captured in a final variable for the callback, so it does not
        // depend on the fragment still being attached when the install finishes.
        final Context applicationContext = getActivity().getApplicationContext();
        // Skips the install once a previous run succeeded.
        if (!HomePreferences.isInstallSDK(applicationContext)) {
            PGEditCoreAPI.installEffects(new IPGInstallCallback() {
                @Override
                public void onInstallStart() {}

                @Override
                public void onInstallFinish(int status) {
                    // 0 means the effects were installed successfully
                    if (status == 0) {
                        // The flag is set only on success, so a failed install is tried again the
                        // next time the guide data is initialised.
                        HomePreferences.installSDK(applicationContext);
                        L.i("sdk install success");
                    } else {
                        L.i("sdk install fail");
                    }
                }
            });
        }
    }

    private View.OnClickListener mOnSkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            preformSkipClick();
        }
    };

    private void preformSkipClick() {
        if (mOnGuideListener != null) {
            mOnGuideListener.onComplete();
        }
    }

    public interface OnGuideListener {
        void onComplete();
    }
}
