/*
 * Fragment base whose subclasses must answer a back press with a boolean.
 */
package us.renbenix.puzzle.appbase;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract boolean onBackPressed();
}
