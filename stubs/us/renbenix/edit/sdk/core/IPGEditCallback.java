// Stand-in for the maker's edit SDK (a GPU renderer that is not available): the callback of
// PGEditCoreAPI.preview. Code 0 means success and result is the rendered Bitmap.
package us.renbenix.edit.sdk.core;

public interface IPGEditCallback {
    void onEditFinish(int code, Object result);
}
