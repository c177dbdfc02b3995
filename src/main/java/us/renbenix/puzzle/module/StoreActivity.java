/*
 * Hosts a single StoreFragment in R.id.frame and gives it the intent's KEY_STORE_BUNDLE bundle as
 * arguments. Back presses go to that fragment first.
 */
package us.renbenix.puzzle.module;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.BaseFragment;
import us.renbenix.puzzle.appbase.tools.ViewTools;

public class StoreActivity extends BaseResultPathActivity {

    public static final String KEY_STORE_BUNDLE = "key_store_bundle";

    private BaseFragment mCurrentFragment;

    @Override
    protected void onCreateImpl(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_store);
        mCurrentFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.frame);
        // A fragment found here was restored by the fragment manager, so a second one is not
        // added.
        if (mCurrentFragment == null) {
            processStore();
        }
    }

    @Override
    public void finish() {
        // The real finish runs only after the preview_edit_switch_animator_time delay, posted on a
        // Handler for the current thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StoreActivity.super.finish();
            }
        }, ViewTools.getInstance().getInteger(R.integer.preview_edit_switch_animator_time));
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    public void onBackPressed() {
        // If the fragment's modules take the back press, only a log line is written. Otherwise
        // default handling runs, which ends in the delayed finish above.
        if (mCurrentFragment.onBackPressed()){
            L.i("StoreActivity :onBackPressed:");
        }else{
            super.onBackPressed();
        }
    }

    private void processStore() {
        Bundle bundle = getIntent().getBundleExtra(KEY_STORE_BUNDLE);
        mCurrentFragment = new StoreFragment();
        mCurrentFragment.setArguments(bundle);
        addFragment(R.id.frame, mCurrentFragment);
    }
}
