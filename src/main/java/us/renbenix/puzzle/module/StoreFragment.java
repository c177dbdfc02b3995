/*
 * Store-screen fragment that inflates fragment_store and hosts its modules in store_container.
 * Once the view exists, it initialises LayoutDataMaker with the application context and then adds
 * a PosterStoreModule. That module receives the starting position from the fragment arguments,
 * wrapped in a HomeToStoreBundle under PuzzleConstant.HOME_TO_STORE.
 */
package us.renbenix.puzzle.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.appbase.module.IModuleView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.store.HomeToStoreBundle;
import us.renbenix.puzzle.module.store.view.PosterStoreModule;

public class StoreFragment extends BaseEditFragment {

    public static final String KEY_STORE_POSITION = "key_store_position";

    @Override
    int getContainerId() {
        return R.id.store_container;
    }

    @Override
    View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    void onViewCreateImpl() {
        // LayoutDataMaker is initialised before the store module is created and added.
        LayoutDataMaker.instance().init(getActivity().getApplicationContext());
        processStoreModule();
    }

    @Override
    void onDestroyImpl() {
        // Clears the layout bitmap cache on destroy. Unlike LayoutFragment, this fragment leaves
        // the icon mask cache as it is.
        LayoutBitmapManager.instance().clear();
    }

    public void processStoreModule() {
        HomeToStoreBundle homeToStoreBundle = new HomeToStoreBundle();
        // The position defaults to 0 when KEY_STORE_POSITION is absent. getArguments must be
        // non-null, which StoreActivity provides only when its intent carried KEY_STORE_BUNDLE.
        homeToStoreBundle.setPosition(getArguments().getInt(KEY_STORE_POSITION, 0));
        // This is the module system's own Bundle type, not android.os.Bundle, so the full name is
        // needed.
        us.renbenix.puzzle.appbase.module.Bundle bundle = new us.renbenix.puzzle.appbase.module.Bundle();
        bundle.put(PuzzleConstant.HOME_TO_STORE, homeToStoreBundle);
        IModuleView storeModule = new PosterStoreModule();
        mModuleManager.addModuleView(storeModule, bundle);
    }
}
