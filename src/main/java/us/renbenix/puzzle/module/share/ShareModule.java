/*
 * A module view that shows the share screen. It inflates share_layout and hands the view and
 * incoming bundle to a ShareController. Its start and stop callbacks then run that controller's
 * enter and exit animations.
 */
package us.renbenix.puzzle.module.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.appbase.module.BaseModuleView;
import us.renbenix.puzzle.appbase.module.Bundle;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class ShareModule extends BaseModuleView {

    ShareController mShareController;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.share_layout, viewGroup, false);
        // The controller is created while the view is built, and onStartView and onStopView depend
        // on it existing.
        initShareData(view, bundle);
        return view;
    }

    @Override
    public void onStartView() {
        super.onStartView();
        mShareController.fadeIn();
        mShareController.slideBottomIn();
    }

    @Override
    public void onStopView() {
        super.onStopView();
        mShareController.fadeOut();
        mShareController.slideBottomOut();
    }

    @Override
    public long delayRemove() {
        // The removal delay is read from the same integer resource as the preview and edit switch
        // animation time.
        return ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time);
    }

    /**
     * 完成Share模块
     */
    public void processEditModule() {
        // The controller calls this on a backdrop tap or a failed save to close the share module.
        finish();
    }

    private void initShareData(View view, Bundle bundle) {
        mShareController = new ShareController(this);
        mShareController.init(view, bundle);
    }
}
