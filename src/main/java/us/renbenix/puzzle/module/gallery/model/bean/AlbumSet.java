package us.renbenix.puzzle.module.gallery.model.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import us.renbenix.puzzle.module.gallery.GalleryManager;
import us.renbenix.puzzle.module.gallery.model.IGalleryApp;

/**
 * Every album that holds a photo: the camera's first, then the others by their newest photo.
 */
public class AlbumSet extends MediaSet<Album> {

    private AlbumSet(IGalleryApp application) {
        super(new MediaPath(MediaPath.TYPE_ALBUM_SET, "all"), nextVersionNumber(), application);
    }

    /**
     * A new set each call, so two screens never change one another's list.
     */
    public static AlbumSet getAlbumSet(IGalleryApp application) {
        return new AlbumSet(application);
    }

    /**
     * One query, grouped here by bucket. The albums come filled.
     */
    @Override
    public ArrayList<Album> loadSubMedia() {
        ArrayList<Image> images = Image.queryImages(mApplication, null, null);
        LinkedHashMap<String, ArrayList<MediaItem>> buckets = new LinkedHashMap<>();
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        for (Image image : images) {
            ArrayList<MediaItem> items = buckets.get(image.bucketId);
            if (items == null) {
                items = new ArrayList<>();
                buckets.put(image.bucketId, items);
                names.put(image.bucketId, image.bucketName);
            }
            items.add(image);
        }

        String cameraId = String.valueOf(GalleryManager.getInstance().getCameraBucketId());
        ArrayList<Album> albums = new ArrayList<>();
        for (Map.Entry<String, ArrayList<MediaItem>> entry : buckets.entrySet()) {
            Album album = new Album(mApplication, entry.getKey(), names.get(entry.getKey()), false);
            album.setSubMedia(entry.getValue());
            if (entry.getKey().equals(cameraId)) {
                albums.add(0, album);
            } else {
                albums.add(album);
            }
        }
        return albums;
    }
}
