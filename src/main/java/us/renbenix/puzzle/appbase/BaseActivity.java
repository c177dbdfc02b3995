/*
 * Base activity that fixes the order of create and destroy steps and offers one-line fragment
 * transactions. onCreate and onDestroy are final and call super before the abstract onCreateImpl
 * and onDestroyImpl hooks, so subclasses put their setup and teardown there. Each fragment helper
 * opens a transaction on the framework FragmentManager, adds or replaces one BaseFragment in a
 * container, and commits it.
 */
package us.renbenix.puzzle.appbase;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateImpl(savedInstanceState);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        onDestroyImpl();
    }

    protected abstract void onCreateImpl(@Nullable Bundle savedInstanceState);

    protected abstract void onDestroyImpl();

    protected void addFragment(int variable,BaseFragment baseFragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // variable is the container view id; add leaves any fragments already in that container
        // where they are.
        transaction.add(variable,baseFragment);
        // Unlike commit, this does not throw after the activity has saved its state, but the
        // change may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    protected void addFragment(int variable,BaseFragment baseFragment,String tag){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(variable,baseFragment, tag);
        transaction.commitAllowingStateLoss();
    }

    protected void replaceFragment(int variable,BaseFragment baseFragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace first removes the fragments already added to that container, then adds this one.
        transaction.replace(variable,baseFragment);
        transaction.commitAllowingStateLoss();
    }

    protected void replaceFragment(int variable,BaseFragment baseFragment,String tag){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(variable,baseFragment, tag);
        transaction.commitAllowingStateLoss();
    }

}
