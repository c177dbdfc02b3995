/*
 * Base for edit-screen fragments that wires a subclass layout to an edit engine and a module
 * manager. onCreateView inflates the view through onCreateViewImpl and finds the module container
 * by getContainerId. It then creates and starts PGEditCoreAPI and attaches a ModuleManager to that
 * container, with the engine as its tag. onViewCreateImpl runs after all this exists, so
 * subclasses add their modules there, and later lifecycle calls and back presses are forwarded to
 * both the engine and the manager.
 */
package us.renbenix.puzzle.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.BaseActivity;
import us.renbenix.puzzle.appbase.BaseFragment;
import us.renbenix.puzzle.appbase.module.ModuleManager;
import us.renbenix.puzzle.appbase.module.ModuleManagerImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;

/**
 * 编辑页碎片抽象类
 */
public abstract class BaseEditFragment extends BaseFragment {


    /******************************内部抽象方法********************************/

    /**
     * 创建视图回调
     */
    abstract  View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 创建视图完成之后回调
     */
    abstract  void onViewCreateImpl();

    /**
     * 销毁回调
     */
    abstract void onDestroyImpl();

    /**
     * 获取模块View注册的Container ID
     */
    abstract  int getContainerId();


    /******************************内部属性********************************/


    ModuleManager   mModuleManager;

    /**
     * Reaches modules through the manager tag. A new engine is created on each onCreateView.
     */
    PGEditCoreAPI   mEditCoreAPI;

    /******************************继承父类********************************/

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content view must be built first because the container is looked up inside it.
        // getContainerId must name a ViewGroup in that view, or the cast fails.
        View contentView = onCreateViewImpl(inflater, container, savedInstanceState);
        ViewGroup  moduleContainer = (ViewGroup) ViewTools.findViewById(contentView,getContainerId());
        mEditCoreAPI = new PGEditCoreAPI(getActivity().getApplicationContext());
        mEditCoreAPI.onCreate(null);
        mModuleManager  = new ModuleManagerImpl();
        mModuleManager.setTag(mEditCoreAPI);
        mModuleManager.attachActivity((BaseActivity)getActivity(),moduleContainer);
        return  contentView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreateImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        mEditCoreAPI.onResume(getActivity().getApplicationContext(),null);
        mModuleManager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mEditCoreAPI.onPause();
        mModuleManager.dispatchPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclass cleanup runs before the engine and the modules are destroyed, so it can still
        // use them. detachActivity comes last, after the modules have received dispatchDestroy.
        onDestroyImpl();
        mEditCoreAPI.onDestroy();
        mModuleManager.dispatchDestroy();
        mModuleManager.detachActivity();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the manager's answer, so the host can fall back to default back handling when no
        // module takes the press.
        return mModuleManager.dispatchBackPressed();
    }

}
