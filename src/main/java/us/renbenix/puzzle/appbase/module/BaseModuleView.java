/*
 * Supplies the default behaviour for a module that a ModuleManager stacks inside an activity. It
 * holds the manager, activity and inflated view that the manager attaches, and gives empty
 * lifecycle hooks so subclasses override only what they need. The manager must attach the activity
 * before calling onCreateView, because inflation uses getActivity() as its context. Subclasses
 * build their view in onCreateViewImpl and may then act on it in onViewCreate. The flags passed at
 * creation are kept, so getFlag can later tell the manager whether this module hands back a
 * result.
 */
package us.renbenix.puzzle.appbase.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.appbase.BaseActivity;

public abstract class BaseModuleView implements IModuleView {
    private View mModuleView;

    private ModuleManager mModuleManager;
    private BaseActivity mBaseActivity;
    /**
     * Bit set built up from every onCreateView call; nothing clears it.
     */
    private int mModuleFlag;

    @Override
    public ModuleManager getModuleManager() {
        return mModuleManager;
    }

    @Override
    public boolean isAlive() {
        // True only while this instance is the manager's current (top) module. It is false after
        // detachModuleManager, or while another module sits above it.
        boolean result = false;
        if (mModuleManager != null) {
            IModuleView moduleView = mModuleManager.getCurrentModule();
            if (moduleView != null) {
                result = moduleView.equals(this);
            }
        }
        return result;
    }

    @Override
    public BaseActivity getActivity() {
        return mBaseActivity;
    }

    @Override
    public View getView() {
        return mModuleView;
    }

    @Override
    public long delayRemove() {
        // Milliseconds the manager waits before tearing this module down once it is replaced or
        // finished; 0 means the next idle pass of the queue.
        return 0;
    }

    @Override
    public void attachModuleManager(ModuleManager manager) {
        mModuleManager = manager;
    }

    @Override
    public void detachModuleManager() {
        mModuleManager = null;
    }

    @Override
    public void attachActivity(BaseActivity activity) {
        mBaseActivity = activity;
    }

    @Override
    public final View onCreateView(ViewGroup container, Bundle savedInstanceState, int moduleFlag) {
        // OR keeps bits from any earlier call, so the flags only ever grow.
        mModuleFlag |= moduleFlag;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mModuleView = onCreateViewImpl(inflater, container, savedInstanceState);
        onViewCreate(mModuleView);
        return mModuleView;
    }

    public void onViewCreate(View moduleView) {

    }

    @Override
    public void detachActivity() {
        mBaseActivity = null;
    }

    @Override
    public void onAliveView() {

    }

    @Override
    public void onStartView() {

    }

    @Override
    public void onResumeView() {

    }

    @Override
    public void onPauseView() {

    }

    @Override
    public void onIdleView() {

    }

    @Override
    public void onStopView() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void finish() {
        // Valid only while attached; after detachModuleManager, getModuleManager() returns null.
        getModuleManager().finishModule();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public Bundle resultBundle() {
        return null;
    }

    @Override
    public int getFlag(int flag) {
        // Example: a module created with FLAG_RESULT_CODE returns 1 << 30 for
        // getFlag(FLAG_RESULT_CODE), which the manager compares with the flag itself; a module
        // created with 0 returns 0.
        return mModuleFlag & flag;
    }

    @Override
    public void onModuleResult(Bundle bundle) {

    }

    public abstract View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
