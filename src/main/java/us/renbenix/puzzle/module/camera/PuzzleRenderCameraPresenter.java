/*
 * Adds a review step after capture. The JPEG bytes are kept in mJpegData and shown in
 * CameraPostPreview instead of being saved at once. Retake restarts the preview and drops the
 * bytes. Use photo writes the orientation into the JPEG's EXIF data, saves it to a file, registers
 * it with the media store and passes the Uri to CameraActivity.finishToLast. The same mJpegData is
 * shared by the capture callback and the two listener methods, and mContext must be a
 * CameraActivity.
 */
package us.renbenix.puzzle.module.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.io.IOException;

import us.renbenix.common.utils.FileUtils;
import us.renbenix.edit.sdk.core.utils.Exif;
import us.renbenix.pgcamera.model.CameraParams;
import us.renbenix.pgcamera.model.PGCamera;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.tools.BitmapTools;
import us.renbenix.puzzle.module.tools.GAdapter;
import us.renbenix.puzzle.module.tools.StorageTools;

public class PuzzleRenderCameraPresenter extends NormalRenderCameraPresenter implements CameraPostPreview.OnCameraPostListener {


    /**
     * Created on the thread that builds the presenter, which is the activity's onCreate thread, so
     * posted work runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    private CameraPostPreview mCameraPostPreview;

    private byte[] mJpegData;

    public PuzzleRenderCameraPresenter(Context context) {
        super(context);
    }

    public void setCameraPostPreview(CameraPostPreview cameraPostPreview) {
        mCameraPostPreview = cameraPostPreview;
        mCameraPostPreview.setOnCameraPostListener(this);
    }

    @Override
    public void handleCaptureResultAsync(byte[] jpegData) {

        // Overrides the parent, so nothing is saved to the gallery here and the preview is not
        // restarted; onRephotograph restarts it.
        mJpegData = jpegData;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCameraPostPreview.setVisibility(View.VISIBLE);
                // The rotation depends on whether the current camera is the default front camera.
                int orientation = computePictureOrientation(getCurrentCameraId().equals(CameraParams.getDefaultFrontCameraId()));

                Bitmap bitmap = BitmapTools.decodeBitmap(mJpegData,
                          ViewTools.getInstance().getScreenWidth(),
                        orientation);
                mCameraPostPreview.setPhoto(bitmap);
            }
        });

    }

    @Override
    public void onRephotograph() {
        // Restarts the preview the same way the parent does after a capture, then hides the
        // overlay.
        PGCamera.instance().setCameraInterfaceReady(true);
        PGCamera.instance().startPreview();
        mCameraPostPreview.setVisibility(View.GONE);
        mJpegData = null;

    }

    @Override
    public void onUsePhoto() {
        // The file is written off the UI thread; the bytes passed are those in mJpegData when
        // execute is called.
        new AsyncTask<byte[],Void,Uri>(){

            @Override
            protected Uri doInBackground(byte[]... params) {
                Uri uri = null;
                byte[] jpegData = params[0];
                String path = GAdapter.getPhotoFilePath();

                int orientation = computePictureOrientation(getCurrentCameraId().equals(CameraParams.getDefaultFrontCameraId()));
                // The JPEG is rewritten with EXIF data that carries the computed orientation
                // before it is saved.
                byte[] exifData = Exif.getExifData(jpegData);
                exifData = Exif.getDefaultPGExifData(exifData,orientation);
                jpegData = Exif.exifToJpegData(jpegData,exifData);
                try {
                    FileUtils.saveFile(jpegData,path);
                    uri = StorageTools.addImage(mContext.getContentResolver(), path, System.currentTimeMillis(), null, orientation, new File(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return uri;
            }

            @Override
            protected void onPostExecute(Uri uri) {
                if(null != uri){
                    // This cast holds only while the presenter was built with a CameraActivity
                    // context.
                    CameraActivity cameraActivity = (CameraActivity) mContext;
                    cameraActivity.finishToLast(uri);
                }
            }
        }.execute(mJpegData);
    }
}
