/*
 * Overlay that shows a just-taken photo with retake and use-photo buttons. It inflates its layout
 * into itself, lets the caller set the bottom bar height and the bitmap, and passes the two button
 * clicks to one OnCameraPostListener. Whether it is shown is decided by its owner.
 */
package us.renbenix.puzzle.module.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.puzzle.module.R;

public class CameraPostPreview extends FrameLayout implements View.OnClickListener {

    private ImageView mPhotoView;

    private View mBottomLayout;

    private OnCameraPostListener mOnCameraPostListener;

    public CameraPostPreview(Context context) {
        super(context);
        init();
    }

    public CameraPostPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPostPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this. Inflating with attachToRoot set to true makes the layout's
     * views children of this FrameLayout, so findViewById can reach them.
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.camera_post_preview_layout, this, true);
        mBottomLayout = findViewById(R.id.bottom);
        mPhotoView = (ImageView) findViewById(R.id.photo);

        findViewById(R.id.rephotograph).setOnClickListener(this);
        findViewById(R.id.use_photo).setOnClickListener(this);
    }

    public void setBottomHeight(int height){
        // The cast requires the bottom view's parent in the layout to be a RelativeLayout; any
        // other parent throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
        layoutParams.height = height;
        mBottomLayout.setLayoutParams(layoutParams);
    }

    public void setPhoto(Bitmap photoBitmap){
        mPhotoView.setImageBitmap(photoBitmap);
    }

    public void setOnCameraPostListener(OnCameraPostListener listener) {
        mOnCameraPostListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set, and views with other ids are ignored.
        if (R.id.rephotograph == v.getId()) {
            if (null != mOnCameraPostListener) {
                mOnCameraPostListener.onRephotograph();
            }
        } else if (R.id.use_photo == v.getId()) {
            if (null != mOnCameraPostListener) {
                mOnCameraPostListener.onUsePhoto();
            }
        }
    }

    public interface OnCameraPostListener{

        public void onRephotograph();

        public void onUsePhoto();

    }
}
