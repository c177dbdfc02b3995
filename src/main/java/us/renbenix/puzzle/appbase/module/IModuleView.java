/*
 * Defines the contract between a module and the ModuleManager that stacks it. It covers the
 * attach, detach and view-creation calls the manager issues, the lifecycle callbacks it
 * dispatches, and the result flag and result bundle used when a module is finished.
 */
package us.renbenix.puzzle.appbase.module;

import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.appbase.BaseActivity;

public interface IModuleView {
    public static final int FLAG_RESULT_SHIFT = 30;
    /**
     * Mask and code are the same single bit, 1 << 30 = 0x40000000. A module created with this bit
     * passes its resultBundle() to the module below it when it finishes.
     */
    public static final int FLAG_RESULT_MASK = 0x1 << FLAG_RESULT_SHIFT;

    public static final int FLAG_RESULT_CODE = 0x1 << FLAG_RESULT_SHIFT;

    ModuleManager getModuleManager();

    boolean isAlive();

    BaseActivity getActivity();

    /**
     * 包装module相关操作
     * <p/>
     * 仅仅允许在moduleManager中调用
     */

    void attachModuleManager(ModuleManager manager);

    void detachModuleManager();

    void attachActivity(BaseActivity activity);

    View onCreateView(ViewGroup container, Bundle savedInstanceState, int flag);

    void detachActivity();

    View getView();

    long delayRemove();

    /**
     * 提供相关的生命周期回调
     */
    void onAliveView();

    void onStartView();

    void onResumeView();

    void onPauseView();

    void onIdleView();

    void onStopView();

    void onDestroyView();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * module的相关操作
     */
    void finish();

    boolean handleBackPressed();

    Bundle resultBundle();

    int getFlag(int ModuleFlag);

    void onModuleResult(Bundle bundle);

}
