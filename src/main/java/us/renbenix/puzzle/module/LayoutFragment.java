/*
 * Edit-screen fragment that inflates fragment_layout, hosts its modules in layout_container and
 * adds a FreePreviewModule once the view has been created.
 */
package us.renbenix.puzzle.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.module.layout.data.IconMaskBitmapManager;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.preview.view.FreePreviewModule;

public class LayoutFragment extends BaseEditFragment {

    @Override
    public int getContainerId() {
        return R.id.layout_container;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout, container, false);
    }

    @Override
    public void onViewCreateImpl() {
        processPreviewModule();
    }

    @Override
    public void onDestroyImpl() {
        // Both bitmap caches are cleared when the fragment is destroyed. This runs before the base
        // class tears down the engine and the modules.
        LayoutBitmapManager.instance().clear();
        IconMaskBitmapManager.instance().clear();
    }

    public void processPreviewModule() {

        FreePreviewModule previewModule = new FreePreviewModule();
        // A null bundle is passed, so this fragment gives the preview module no arguments.
        mModuleManager.addModuleView(previewModule, null);

    }
}
