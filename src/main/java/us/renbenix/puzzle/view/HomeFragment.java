/*
 * Home screen with an auto-scrolling, cycling template pager and a blurred backdrop that follows
 * the selected page. It implements IHomeView so HomePresenterImpl, attached at the end of
 * initHomeData, can push template lists through refreshTemplate and backdrop bitmaps through
 * refreshMarkBg. On page selection, preformRefreshBlur first reuses the bitmap already shown in
 * that page's image and, if any step of that fails, asks the presenter for the page via
 * selectedPage. Auto-scroll runs only between onResume and onPause. Tapping the poster opens the
 * store at position 0, and tapping a template opens it at that template's position.
 */
package us.renbenix.puzzle.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.R;
import us.renbenix.puzzle.adapter.TemplateAdapter;
import us.renbenix.puzzle.appbase.BaseFragment;
import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.viewpager.AutoPeepViewPager;
import us.renbenix.puzzle.appbase.widget.viewpager.PeepViewPager;
import us.renbenix.puzzle.appbase.widget.viewpager.ZoomOutPageTransformer;
import us.renbenix.puzzle.model.TemplateBean;
import us.renbenix.puzzle.presenter.HomePresenterImpl;
import us.renbenix.puzzle.presenter.IHomePresenter;
import us.renbenix.puzzle.tools.LaunchTools;
import us.renbenix.puzzle.view.widget.BlurView;

public class HomeFragment extends BaseFragment implements IHomeView {
    AutoPeepViewPager mTemplatePager;
    BlurView mHomeMark;
    TemplateAdapter mTemplateAdapter;
    IHomePresenter mHomePresenter;
    /**
     * Ten seconds between automatic page changes.
     */
    private static final long DEFAULT_INTERVAL_TIME = 10 * 1000;
    private static final double DEFAULT_SCROLL_FACTOR = 4.0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initHomeView(view);
        initHomeData();
        return view;
    }

    /**
     * Replaces the adapter's whole source and redraws the pages; mTemplateAdapter must already
     * exist, which initHomeData guarantees before the presenter is attached.
     */
    @Override
    public void refreshTemplate(List<TemplateBean> templateSource) {
        mTemplateAdapter.setSource(templateSource);
        mTemplateAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshMarkBg(Bitmap bitmap) {
        // Does nothing if the blur view was not found or not yet looked up.
        if (mHomeMark != null) {
            mHomeMark.refreshOriginBitmap(bitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and stopped in onPause so the pager does not keep scrolling while the
        // screen is not in front.
        mTemplatePager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTemplatePager.stopAutoScroll();
    }

    private void initHomeView(View view) {
        mHomeMark = (BlurView) ViewTools.findViewById(view, R.id.home_mark);
        mTemplatePager = (AutoPeepViewPager) ViewTools.findViewById(view, R.id.home_pager);
        view.findViewById(R.id.home_poster).setOnClickListener(mOnHomeClickListener);
        view.findViewById(R.id.home_layout).setOnClickListener(mOnHomeClickListener);
    }


    private void initHomeData() {
        mTemplateAdapter = new TemplateAdapter(getActivity());
        mTemplateAdapter.setOnPagerListener(mOnPagerListener);
        mTemplatePager.setAdapter(mTemplateAdapter);
        // Keeps up to three pages on each side of the current one alive.
        mTemplatePager.setOffscreenPageLimit(3);
        mTemplatePager.setPageTransformer(true, new ZoomOutPageTransformer());
        mTemplatePager.addOnPageChangeListener(mOnPageChangeListener);
        // Cycling lets the auto-scroll wrap from the last page back to the first.
        mTemplatePager.setCycle(true);
        mTemplatePager.setCurrentItem(0);
        mTemplatePager.setInterval(DEFAULT_INTERVAL_TIME);
        mTemplatePager.setAutoScrollDurationFactor(DEFAULT_SCROLL_FACTOR);

        // Created and attached last, so any refreshTemplate call made during attachView finds the
        // adapter already set on the pager.
        mHomePresenter = new HomePresenterImpl();
        mHomePresenter.attachView(this);
    }

    private View.OnClickListener mOnHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each id is checked on its own; clicks from any other view do nothing.
            int id = v.getId();
            if (id == R.id.home_layout) {
                processLayout();
            }

            if (id == R.id.home_poster) {
                processStore();
            }
        }
    };

    private void processLayout() {
    }

    private void processStore() {
        LaunchTools.startStore(getActivity(), 0);
    }

    private PeepViewPager.OnPageChangeListener mOnPageChangeListener = new PeepViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            L.i("HomeFragment :onPageSelected: position = " + position);
            preformRefreshBlur(position);
        }
    };


    /**
     * Any failure in the chain, such as a missing item view, a non-GlideView, a null drawable
     * (NullPointerException) or a drawable that is not a BitmapDrawable (ClassCastException),
     * lands in the catch and falls back to the presenter.
     */
    private void preformRefreshBlur(int position) {
        try {
            GlideView imageLoaderView = (GlideView) ViewTools.findViewById(mTemplateAdapter.getItemView(position), R.id.template_image);
            BitmapDrawable drawable = (BitmapDrawable) imageLoaderView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            refreshMarkBg(bitmap);
            L.i("HomeFragment :preformRefreshBlur: bitmap is memory");
        } catch (Exception e) {
            // The presenter is expected to supply the page's bitmap later through refreshMarkBg.
            mHomePresenter.selectedPage(position);
            L.i("HomeFragment :preformRefreshBlur: bitmap is decode");
        }
    }

    private TemplateAdapter.OnPagerListener mOnPagerListener = new TemplateAdapter.OnPagerListener() {
        @Override
        public void onItemClick(View v, int position) {
            L.i("HomeFragment :onItemClick: position = " + position);
            preformPagerClick(position);
        }
    };

    /**
     * The pager position is passed straight through as the store position.
     */
    private void preformPagerClick(int position) {
        LaunchTools.startStore(getActivity(), position);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
