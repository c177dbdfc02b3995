package us.renbenix.share.core;

/**
 * What is shared: the path of a saved picture.
 */
public class PGShareInfo {

    private String mImageUri;

    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(String imageUri) {
        mImageUri = imageUri;
    }
}
