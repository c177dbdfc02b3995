/*
 * Abstract API for a stack of module views inside one activity container. It covers adding,
 * replacing and finishing modules, relaying the activity's resume, pause, destroy and back events,
 * and holding an opaque tag. ModuleManagerImpl is the stack-based implementation.
 */
package us.renbenix.puzzle.appbase.module;

import android.view.ViewGroup;

import us.renbenix.puzzle.appbase.BaseActivity;

public abstract class ModuleManager {
    public abstract void setTag(Object object);

    public abstract Object getTag();

    public abstract IModuleView getCurrentModule();

    public abstract void attachActivity(BaseActivity activity, ViewGroup container);

    public abstract void addModuleView(IModuleView moduleView, Bundle bundle);

    /**
     * Like addModuleView, except that when this module finishes, its resultBundle() is delivered
     * to the module below it.
     */
    public abstract void addModuleViewForResult(IModuleView moduleView, Bundle bundle);

    public abstract void replaceModuleView(IModuleView moduleView, Bundle bundle);

    public abstract void dispatchResume();

    public abstract void dispatchPause();

    public abstract void dispatchDestroy();

    public abstract void detachActivity();

    public abstract void finishActivity();

    public abstract void finishAllModule();

    public abstract void finishModule();

    public abstract boolean dispatchBackPressed();
}
