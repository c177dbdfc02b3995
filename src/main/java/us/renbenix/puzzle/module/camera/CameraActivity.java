/*
 * Runs the camera screen: it builds a PuzzleRenderCameraPresenter, gives it the post-capture
 * preview view and the longer screen side as the preview length, and forwards onCreate, onResume,
 * onPause and onDestroy to it. The layout gives a 3:4 area at full screen width to the camera and
 * gives the rest of the screen height to the bottom control bar and to the preview's own bottom
 * bar. The public methods that take a View carry the button actions to the presenter. finishToLast
 * hands the chosen photo back to the launching activity and closes this one.
 */
package us.renbenix.puzzle.module.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

/**
 * 相机
 */
public class CameraActivity extends Activity{

    /**
     * Request code sent with the launch intent in startActivityForResult.
     */
    private static final int REQUEST_CODE = 0x4081;

    /**
     * Result code set by finishToLast instead of Activity.RESULT_OK, so callers must test for this
     * value to know a photo came back.
     */
    public static final int RESULT_CODE = 0x4082;

    /**
     * Intent extra key for the chosen photo, stored as the Uri's string form; despite its name
     * this is a String key, not a Uri.
     */
    public static final String Uri = "removeUri";

    private NormalRenderCameraPresenter mRenderCameraPresenter;

    private ImageView mFlashImageView;
    private CameraPostPreview mCameraPostPreview;

    /**
     * Height in pixels of the 3:4 camera area, worked out from the screen width.
     */
    private int mCameraShowHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        ViewGroup cameraContainer = (ViewGroup) findViewById(R.id.camera_surface_container);
        mCameraPostPreview = (CameraPostPreview) findViewById(R.id.camera_post_preview);

        // Width times 4/3, rounded; for example a 1080 px wide screen gives 1440.
        mCameraShowHeight = Math.round(ViewTools.getInstance().getScreenWidth()*4f/3f);

        // The preview view is attached before any capture can arrive, since the presenter shows
        // captured photos in it.
        PuzzleRenderCameraPresenter puzzleRenderCameraPresenter = new PuzzleRenderCameraPresenter(this);
        puzzleRenderCameraPresenter.setCameraPostPreview(mCameraPostPreview);
        mRenderCameraPresenter = puzzleRenderCameraPresenter;
        // The longer screen side caps the preview width in the preview-size selector; it must be
        // set before onResume builds the camera parameters.
        mRenderCameraPresenter.setPreviewLength(Math.max(ViewTools.getInstance().getScreenWidth(), ViewTools.getInstance().getScreenHeight()));
        mRenderCameraPresenter.onCreate(cameraContainer);
        mFlashImageView = (ImageView) findViewById(R.id.flash);
        // Depends on mCameraShowHeight, so it must run after that field is set.
        measureCameraBottom();
    }

    /**
     * The bottom bar gets the screen height minus the camera area, for example 1920 − 1440 = 480.
     * The capture button is a square of that height minus two margins, capped at the normal size:
     * with a 40 px margin, 480 − 80 = 400, which becomes 200 if the normal size is 200.
     */
    private void measureCameraBottom(){

        int bottomHeight = ViewTools.getInstance().getScreenHeight() - mCameraShowHeight;
        L.i("camera bottomHeight=%d", bottomHeight);

        View bottomViewGroup = findViewById(R.id.bottom);
        ViewGroup.LayoutParams layoutParams = bottomViewGroup.getLayoutParams();
        layoutParams.height = bottomHeight;
        bottomViewGroup.setLayoutParams(layoutParams);

        // The preview's bottom bar gets the same height, so its buttons sit over the same strip.
        mCameraPostPreview.setBottomHeight(bottomHeight);

        int bottomMargin = ViewTools.getInstance().getDimensionPixelSize(R.dimen.camera_bottom_margin);
        View cameraView = findViewById(R.id.camera_capture);
        int cameraViewSize = bottomHeight -  bottomMargin * 2;

        int cameraViewNormalSize = ViewTools.getInstance().getDimensionPixelSize(R.dimen.camera_bottom_normal_size);

        if(cameraViewSize > cameraViewNormalSize){
            cameraViewSize = cameraViewNormalSize;
        }

        ViewGroup.LayoutParams cameraLayoutParams = cameraView.getLayoutParams();

        cameraLayoutParams.height = cameraViewSize;
        cameraLayoutParams.width = cameraViewSize;

        cameraView.setLayoutParams(cameraLayoutParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mRenderCameraPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRenderCameraPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRenderCameraPresenter.onDestroy();
    }

    /** 拍照 */
    public void capture(View view) {
        mRenderCameraPresenter.capture();
    }

    public void switchCamera(View view) {
        mRenderCameraPresenter.switchCamera();
    }

    /**
     * The presenter cycles the mode and returns the mode value itself, not a list index; any value
     * other than 0, 1 or 2 leaves the icon unchanged.
     */
    public void switchFlashMode(View view) {
        int flashMode = mRenderCameraPresenter.switchFlashMode();
        // 0: off, 1: auto, 2: on
        if (flashMode == 0) {
            mFlashImageView.setImageResource(R.drawable.camera_no_flash);
        } else if(1 == flashMode) {
            mFlashImageView.setImageResource(R.drawable.camera_auto_flash);
        } else if(2 == flashMode) {
            mFlashImageView.setImageResource(R.drawable.camera_flash);
        }
    }

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** 取消 */
    public void back(View view) {
        // Finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        finish();
    }

    /** 使用照片 */
    public void finishToLast(android.net.Uri url) {
        // An empty Intent carries only the extra; callers read the string under the Uri key.
        Intent intent = new Intent();
        intent.putExtra(Uri, url.toString());
        super.setResult(RESULT_CODE, intent);
        finish();
    }

}
