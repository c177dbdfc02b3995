/*
 * Adapts the shared gallery controller for the replace screen. Refreshing an album also writes the
 * album's name onto the first tab. Choosing an entry in the album set returns both the pager and
 * the tab strip to the first page. A list of shield items can be passed to the album page, which
 * is then redrawn.
 */
package us.renbenix.puzzle.module.gallery.view;

import java.util.List;

import us.renbenix.puzzle.module.gallery.model.bean.Album;
import us.renbenix.puzzle.module.gallery.model.bean.MediaItem;
import us.renbenix.puzzle.module.gallery.view.widget.GalleryTabView;

public class ReplaceGalleryController extends BaseGalleryController {
    public ReplaceGalleryController(BaseGalleryView view) {
        super(view);
    }

    @Override
    public void refreshAlbum(Album album) {
        String albumName = album.getName();
        mPagerTabView.setPagerText(GalleryTabView.GalleryTab.PAGER_FIRST, albumName);
        super.refreshAlbum(album);
    }

    @Override
    protected void preformAlbumSetClick(Album album) {
        super.preformAlbumSetClick(album);
        // Page index 0 and PAGER_FIRST are changed together, so the pager and the tab strip show
        // the same page.
        mPagerLayout.setCurrentItem(0);
        mPagerTabView.setCurrentTab(GalleryTabView.GalleryTab.PAGER_FIRST);
    }

    public void refreshAlbumByShield(List<MediaItem> shieldItems) {
        mPagerAlbum.setShieldSource(shieldItems);
        // The shield list is set first. notifySourceChange then makes the album adapter rebind, so
        // the new shield list shows on screen.
        mPagerAlbum.notifySourceChange();
    }
}
