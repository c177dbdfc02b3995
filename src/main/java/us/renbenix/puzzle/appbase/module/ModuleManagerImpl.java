/*
 * Keeps modules on a stack whose top is the current module, adding each module's view to one
 * shared container so covered modules stay in the view tree. attachActivity must run first. Each
 * add or replace attaches the activity and the manager to the module, inflates into the container,
 * pauses the previous top, then pushes and resumes the new module. Finishing pops the top,
 * delivers its result bundle if it was added for a result, resumes the module underneath, and
 * tears the popped one down after its delayRemove() time, once the main queue is idle. The
 * activity forwards resume, pause, destroy and back presses through the dispatch methods.
 */
package us.renbenix.puzzle.appbase.module;

import android.os.Looper;
import android.os.MessageQueue;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.Stack;

import us.renbenix.puzzle.appbase.BaseActivity;

public class ModuleManagerImpl extends ModuleManager {

    private BaseActivity mBaseActivity;

    private ViewGroup mContainer;

    /**
     * The top element is the current module; iteration runs from bottom to top.
     */
    private Stack<IModuleView> mModuleStack = new Stack<IModuleView>();

    private Object mTag;

    @Override
    public void setTag(Object object) {
        mTag = object;
    }

    @Override
    public Object getTag() {
        return mTag;
    }
    @Override
    public IModuleView getCurrentModule() {
        return peek();
    }

    @Override
    public void attachActivity( BaseActivity activity, final ViewGroup container) {
        mBaseActivity = activity;
        mContainer = container;
    }

    @Override
    public void addModuleView(final IModuleView moduleView, Bundle bundle) {
        addModuleViewImpl(moduleView, bundle, 0);
    }

    @Override
    public void addModuleViewForResult(IModuleView moduleView, Bundle bundle) {
        addModuleViewImpl(moduleView, bundle, IModuleView.FLAG_RESULT_CODE);
    }

    private void addModuleViewImpl(IModuleView moduleView, Bundle bundle, int moduleFlag) {
        // Must come before onCreateView, which inflates with the attached activity.
        attachModule(moduleView);
        moduleView.onCreateView(mContainer, bundle, moduleFlag);
        moduleView.onStartView();
        // Peeked before the push, so this is the module being covered; its view stays in the
        // container.
        IModuleView preModule = peek();
        if (preModule != null) {
            preModule.onPauseView();
            preModule.onIdleView();
        }
        // Pushed before onResumeView, so isAlive() is already true inside that callback.
        push(moduleView);
        addView(moduleView);
        moduleView.onResumeView();
    }

    @Override
    public void replaceModuleView(final IModuleView moduleView, Bundle bundle) {
        attachModule(moduleView);
        // Flag 0: a replacing module never delivers a result.
        moduleView.onCreateView(mContainer, bundle, 0);
        moduleView.onStartView();

        // The replaced module leaves the stack at once, so it is no longer alive when it is
        // paused.
        final IModuleView lastModule = pop();
        if (lastModule != null) {
            lastModule.onPauseView();
        }
        push(moduleView);
        addView(moduleView);
        moduleView.onResumeView();

        if (lastModule != null) {
            // The old module is torn down only after the new view has been added, and its view is
            // removed later still.
            removeModule(lastModule);
        }
    }

    @Override
    public void dispatchResume() {
        // Walks from the bottom of the stack to the top, so covered modules are reached as well.
        for (final IModuleView moduleView : mModuleStack) {
            moduleView.onResume();
        }
    }

    @Override
    public void dispatchPause() {
        for (final IModuleView moduleView : mModuleStack) {
            moduleView.onPause();
        }
    }

    @Override
    public void dispatchDestroy() {
        for (final IModuleView moduleView : mModuleStack) {
            moduleView.onDestroy();
        }
    }

    @Override
    public void detachActivity() {
        mBaseActivity = null;
    }

    @Override
    public void finishActivity() {
        Iterator<IModuleView> iterator = mModuleStack.iterator();
        while (iterator.hasNext()) {
            IModuleView moduleView = iterator.next();
            // Only the top module is alive here, because the stack is not changed during the loop.
            if (moduleView.isAlive()) {
                moduleView.onPauseView();
                moduleView.onStopView();
            } else {
                removeView(moduleView);
            }
            moduleView.onDestroyView();
            detachModule(moduleView);
        }
        mModuleStack.clear();
        // Requires attachActivity to have been called with no detachActivity since; otherwise
        // mBaseActivity is null.
        mBaseActivity.finish();
    }

    @Override
    public void finishAllModule() {
        Iterator<IModuleView> iterator = mModuleStack.iterator();
        while (iterator.hasNext()) {
            IModuleView moduleView = iterator.next();
            if (moduleView.isAlive()) {
                moduleView.onPauseView();
                moduleView.onStopView();
            }
            removeView(moduleView);
            moduleView.onDestroyView();
            detachModule(moduleView);
        }
        // Unlike finishActivity, the activity keeps running with an empty stack.
        mModuleStack.clear();
    }

    @Override
    public void finishModule() {
        dispatchFinish();
    }

    @Override
    public boolean dispatchBackPressed() {
        IModuleView module = peek();
        if (module == null) {
            return false;
        }
        if (module.handleBackPressed()) {
            return true;
        }

        // With one module on the stack, that module is torn down and false is returned, so the
        // caller can handle back itself. With two modules, true is returned and one remains.
        return dispatchFinish();
    }

    private boolean dispatchFinish() {
        boolean result = false;
        IModuleView module = peek();
        if (module != null) {
            //先出stack, 再调用生命周期
            pop();
            IModuleView nextModule = peek();
            if (nextModule != null) {
                nextModule.onAliveView();
            }
            module.onPauseView();
            if (nextModule != null) {
                result = true;
                //只关心有结果的module
                if (module.getFlag(IModuleView.FLAG_RESULT_CODE) == IModuleView.FLAG_RESULT_CODE) {
                    Bundle bundle = module.resultBundle();
                    nextModule.onModuleResult(bundle);
                }
                nextModule.onResumeView();
            }
            // When a module remains, removal is deferred. The last module is stopped, destroyed
            // and detached right away.
            if (nextModule != null) {
                removeModule(module);
            } else {
                module.onStopView();
                module.onDestroyView();
                detachModule(module);
            }
        }
        return result;
    }

    private void attachModule(IModuleView moduleView) {
        moduleView.attachModuleManager(this);
        moduleView.attachActivity(mBaseActivity);
    }

    private void detachModule(IModuleView moduleView) {
        moduleView.detachModuleManager();
        moduleView.detachActivity();
    }

    private void addView(IModuleView view) {
        mContainer.addView(view.getView());
    }

    private void removeView(IModuleView view) {
        mContainer.removeView(view.getView());
    }

    private IModuleView pop() {
        // Returns null on an empty stack instead of throwing EmptyStackException; peek below does
        // the same.
        if (mModuleStack.isEmpty()) {
            return null;
        }
        return mModuleStack.pop();
    }

    private void push(IModuleView view) {
        mModuleStack.push(view);
    }

    private IModuleView peek() {
        if (mModuleStack.isEmpty()) {
            return null;
        }
        return mModuleStack.peek();
    }

    private void removeModule(final IModuleView moduleView) {
        // Stopped at once; removing the view, destroying and detaching wait for the delay and then
        // the next idle moment.
        moduleView.onStopView();
        // The delay comes from the module, and is 0 in BaseModuleView.
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper();
                // The runnable runs on the container's UI thread, so this is that thread's queue.
                MessageQueue queue = Looper.myQueue();
                // Tear the module down once the queue is idle
                queue.addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        removeView(moduleView);
                        moduleView.onDestroyView();
                        detachModule(moduleView);
                        // Returning false unregisters the handler, so the teardown runs once.
                        return false;
                    }
                });

            }
        }, moduleView.delayRemove());
    }

}
