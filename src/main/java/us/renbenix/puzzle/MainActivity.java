/*
 * Hosts the app's start flow in one container. A guide fragment shows until it is marked skipped
 * in HomePreferences, and a splash fragment shows on later launches. When either one reports
 * completion, the activity switches to LayoutFragment. After recreation, it reattaches completion
 * listeners to the fragment already in the container instead of adding a new one. mCurrentFragment
 * is the fragment that gets first say on the back key.
 */
package us.renbenix.puzzle;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.BaseFragment;
import us.renbenix.puzzle.model.HomePreferences;
import us.renbenix.puzzle.module.BaseResultPathActivity;
import us.renbenix.puzzle.module.LayoutFragment;
import us.renbenix.puzzle.view.GuideFragment;
import us.renbenix.puzzle.view.SplashFragment;

public class MainActivity extends BaseResultPathActivity {
    /**
     * Tag given to the guide or splash fragment; processHome looks it up to choose between replace
     * and add.
     */
    public static final String TAG = "GUIDE_OR_SPLASH";
    BaseFragment mCurrentFragment;

    @Override
    protected void onCreateImpl(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // restoreMain runs only when there is saved state. If the container holds no BaseFragment,
        // the flow starts over through processMain.
        if (savedInstanceState == null || !restoreMain()) {
            processMain();
        }

        // The handler returns false, so it is removed after its first idle pass and does no work.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment == null) {
            super.onBackPressed();
        } else {
            // A fragment returning true has consumed the back press; otherwise the activity
            // handles it as usual.
            if (mCurrentFragment.onBackPressed()) {
                L.i("MainActivity :onBackPressed:");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroyImpl() {

    }

    private void processMain() {
        boolean guideSkip = HomePreferences.isGuideSkip(this);
        if (guideSkip) {
            processSplash();
        } else {
            processGuide();
        }
    }

    private boolean restoreMain() {
        // Restored fragments lose their listeners on recreation, so they are set again here to
        // keep completion moving to the home screen.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof GuideFragment) {
            ((GuideFragment) fragment).setOnGuideListener(new GuideFragment.OnGuideListener() {
                @Override
                public void onComplete() {
                    // Persisting the skip flag sends later launches to the splash fragment
                    // instead.
                    HomePreferences.setGuideSkip(MainActivity.this, true);
                    processHome();
                }
            });
        } else if (fragment instanceof SplashFragment) {
            ((SplashFragment) fragment).setOnSplashListener(new SplashFragment.OnSplashListener() {
                @Override
                public void onComplete() {
                    processHome();
                }
            });
        }
        if (fragment instanceof BaseFragment) {
            mCurrentFragment = (BaseFragment) fragment;
            return true;
        }
        return false;
    }

    private void processHome() {
        LayoutFragment layoutFragment = new LayoutFragment();
        mCurrentFragment = layoutFragment;
        // When a guide or splash fragment is present under TAG, it is replaced so it does not stay
        // under the home fragment. Otherwise the home fragment is simply added.
        Fragment guideFragment = getFragmentManager().findFragmentByTag(TAG);
        if (guideFragment != null) {
            replaceFragment(R.id.main_container, layoutFragment);
        } else {
            addFragment(R.id.main_container, layoutFragment);
        }
    }

    private void processGuide() {
        GuideFragment guideFragment = new GuideFragment();
        mCurrentFragment = guideFragment;
        guideFragment.setOnGuideListener(new GuideFragment.OnGuideListener() {
            @Override
            public void onComplete() {
                HomePreferences.setGuideSkip(MainActivity.this, true);
                processHome();

            }
        });
        addFragment(R.id.main_container, guideFragment, TAG);
    }

    private void processSplash() {
        SplashFragment splashFragment = new SplashFragment();
        mCurrentFragment = splashFragment;
        splashFragment.setOnSplashListener(new SplashFragment.OnSplashListener() {
            @Override
            public void onComplete() {
                processHome();
            }
        });
        addFragment(R.id.main_container, splashFragment, TAG);
    }

}
