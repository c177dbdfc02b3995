/*
 * Saves the current jigsaw layout as a photo and shares it to a chosen social app or through the
 * system chooser. saveSharePicture reuses the last saved file when the layout is unchanged;
 * otherwise it renders a bitmap and writes it in SavePictureTask. Either way the result lands in
 * mSharePath, which every share button reads through getPGShareInfo. While a save runs, a shield
 * dialog blocks input and a progress bar plays. When the bar reports completion, the title shows a
 * saved message for three seconds. registerShareListener must run before any save, because it
 * binds the title and progress views that the task and listeners touch.
 */
package us.renbenix.puzzle.module.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

import us.renbenix.common.log.L;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.puzzle.appbase.module.ModuleManager;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.AdsorbScrollView;
import us.renbenix.puzzle.appbase.widget.AutoProgressBar;
import us.renbenix.puzzle.appbase.widget.ShieldDialog;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.EditToShareBundle;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawDataTools;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.layout.data.LayoutBitmapManager;
import us.renbenix.puzzle.module.tools.AppTools;
import us.renbenix.puzzle.module.tools.GAdapter;
import us.renbenix.puzzle.module.tools.LocationTools;
import us.renbenix.puzzle.module.tools.PhotoTools;
import us.renbenix.share.core.PGShareInfo;
import us.renbenix.share.core.PGShareListener;
import us.renbenix.share.core.PGShareManager;
import us.renbenix.share.core.ShareSite;

public class ShareHandle {
    private ShieldDialog mShieldDialog;
    private Context mContext;
    private String mSharePath;
    private EditToShareBundle mEditBundle;
    private AutoProgressBar mShareProgress;
    private ShareModule mShareModule;
    private TextView mShareMenuTitle;

    /**
     * Each button id maps to one share action, and since the ids differ, at most one branch runs
     * per tap. The share info is built before the check, so a tap before any save has set a path
     * gets null info, and siteShare or shareMore just logs and returns.
     */
    private AdsorbScrollView.OnAdsorbClickListener mOnAdsorbClickListener = new AdsorbScrollView
            .OnAdsorbClickListener() {
        @Override
        public void onAdsorbClick(View v) {
            int clickedId = v.getId();
            PGShareInfo shareInfo = getPGShareInfo();
            if (clickedId == R.id.share_facebook) {
                siteShare(ShareSite.FACEBOOK, shareInfo);
            }

            if (clickedId == R.id.share_twitter) {
                siteShare(ShareSite.TWITTER, shareInfo);
            }

            if (clickedId == R.id.share_instagram) {
                siteShare(ShareSite.INSTAGRAM, shareInfo);
            }

            if (clickedId == R.id.share_sinaweibo) {
                siteShare(ShareSite.SINAWEIBO, shareInfo);
            }

            if (clickedId == R.id.share_wechat_moments) {
                siteShare(ShareSite.WECHAT_FRIENDS, shareInfo);
            }

            if (clickedId == R.id.share_wechat_friends) {
                siteShare(ShareSite.WECHAT_MOMENTS, shareInfo);
            }

            if (clickedId == R.id.share_qq) {
                siteShare(ShareSite.QQ, shareInfo);
            }

            if (clickedId == R.id.share_qzone) {
                siteShare(ShareSite.QZONE, shareInfo);
            }

            if (clickedId == R.id.share_more) {
                shareMore(shareInfo);
            }
        }
    };

    /**
     * The share outcome callbacks only log. No UI reacts to success, error or cancel.
     */
    private PGShareListener mShareListener = new PGShareListener() {
        @Override
        public void onShareComplete(ShareSite shareSite, boolean isSharePrivate) {
            L.i("ShareModule : onShareComplete");
        }

        @Override
        public void onShareError(ShareSite shareSite, Throwable throwable) {
            L.i("ShareModule : onShareError");
        }

        @Override
        public void onShareCancel(ShareSite shareSite) {
            L.i("ShareModule : onShareCancel");
        }
    };

    /**
     * The bar's completion callback restores the UI. The title switches to the saved text, the bar
     * is hidden, the shield closes, and 3000 ms later the title goes back to the share prompt.
     */
    private AutoProgressBar.OnProgressListener mOnProgressListener = new AutoProgressBar.OnProgressListener() {
        @Override
        public void onComplete() {
            mShareMenuTitle.setText(R.string.share_saved);
            mShareProgress.setVisibility(View.GONE);
            mShieldDialog.dismiss();
            delayRestoreShareMenuTitle(3000);
        }
    };

    public ShareHandle(ShareModule shareModule, EditToShareBundle editBundle) {
        mContext = shareModule.getActivity();
        mShareModule = shareModule;
        mEditBundle = editBundle;
        // One ShieldDialog is created per handle and reused for every save.
        mShieldDialog = new ShieldDialog(shareModule.getActivity());
    }

    public void registerShareListener(View view) {
        mShareMenuTitle = ViewTools.findViewById(view, R.id.share_menu_title);
        mShareProgress = ViewTools.findViewById(view, R.id.share_progress);
        mShareProgress.setOnProgressListener(mOnProgressListener);

        // Only one of the two stubs is inflated, chosen by locale. Both receive the same click
        // listener, so the button ids of either layout are handled in one place.
        if (LocationTools.isChineseLocale()) {
            ViewStub stubViewCn = ViewTools.findViewById(view, R.id.share_stub_zh);
            AdsorbScrollView adsorbScrollView = (AdsorbScrollView) stubViewCn.inflate();
            adsorbScrollView.setOnAdsorbClickListener(mOnAdsorbClickListener);
        } else {
            ViewStub stubViewEn = ViewTools.findViewById(view, R.id.share_stub_en);
            AdsorbScrollView adsorbScrollView = (AdsorbScrollView) stubViewEn.inflate();
            adsorbScrollView.setOnAdsorbClickListener(mOnAdsorbClickListener);
        }
    }

    public void saveSharePicture() {
        JigsawEditTableView editView = mEditBundle.getEditView();
        // The two sizes returned here are used as the long and short side of the output, matching
        // makeShareBitmap's longSide and minSide parameters.
        int[] longSideArray = PhotoTools.getBigPhotoSize(editView.getJigsawPhotoTableView().getJigsawData());
        // Rebuilds the jigsaw data at output size so it can be compared with the data tagged on
        // the edit view at the last render.
        JigsawData jigsawData = JigsawDataTools.getCurrentJigsawData(editView.getJigsawPhotoTableView(),
                longSideArray[0], longSideArray[1], LayoutBitmapManager.instance().getBigBitmapMap(),
                LayoutBitmapManager.instance().getBigBitmapMap(), true);
        JigsawData shareData = (JigsawData) editView.getTag(R.id.jigsaw_data);

        // An equal layout means the last render still applies, so the path tagged on the edit view
        // by onPostExecute is reused with no new render or write. If that earlier save failed, the
        // tag holds null, and getPGShareInfo will then return null.
        if (shareData != null && shareData.equals(jigsawData)) {
            mSharePath = (String) mEditBundle.getEditView().getTag(R.id.save_photo);
        } else {
            String savePath = GAdapter.getPhotoFilePath();
            Bitmap sharedBmp = makeShareBitmap(jigsawData, longSideArray[0], longSideArray[1]);
            // Rendering runs on the calling thread, and only the file write runs in the task.
            // Poster layouts pass their data so the task can record a history entry; other layouts
            // pass null.
            new SavePictureTask(this).execute(sharedBmp, savePath, mEditBundle.isPoster() ? jigsawData : null);
        }
    }

    private Bitmap makeShareBitmap(JigsawData jigsawData, int longSide, int minSide) {
        Context context = mShareModule.getActivity();
        ModuleManager moduleManager = mShareModule.getModuleManager();
        PGEditCoreAPI editCoreApi = (PGEditCoreAPI) moduleManager.getTag();
        JigsawEditTableView jigsawEdit = mEditBundle.getEditView();
        // Tagging the data before rendering marks it as the last rendered layout, which the next
        // saveSharePicture compares against.
        jigsawEdit.setTag(R.id.jigsaw_data, jigsawData);
        return PhotoTools.getJigsawPhotoBitmap(jigsawData, longSide, minSide, editCoreApi, context);
    }

    /**
     * Returns null until a path has been set. Both share routes treat null as nothing to share.
     */
    public PGShareInfo getPGShareInfo() {
        PGShareInfo shareInfo = null;
        if (!TextUtils.isEmpty(mSharePath)) {
            shareInfo = new PGShareInfo();
            shareInfo.setImageUri(mSharePath);
        }
        return shareInfo;
    }

    private void siteShare(ShareSite shareSite, PGShareInfo shareInfo) {
        if (shareInfo == null) {
            L.i("ShareHandle :siteShare: shareInfo is null");
            return;
        }

        // installApp is checked with the site's package name. When it returns false, a toast is
        // shown and no share is attempted.
        if (AppTools.installApp(mContext, shareSite.getPackageName())) {
            PGShareManager.getInstance().siteShare(mContext, shareSite, shareInfo, mShareListener);
        } else {
            Toast.makeText(mContext, R.string.share_install, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareMore(PGShareInfo shareInfo) {
        if (shareInfo == null) {
            L.i("ShareHandle :shareMore: shareInfo is null");
            return;
        }

        String shareUri = shareInfo.getImageUri();
        // The stored URI is used as a plain file path. The chooser opens only if that path is an
        // existing regular file, and receives it as a file URI.
        File file = new File(shareUri);
        if (file.exists() && file.isFile()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, ViewTools.getInstance().getString(R.string.share_to)));
        } else {
            L.i("ShareHandle :shareMore: file is not exist");
        }
    }


    private void delayRestoreShareMenuTitle(long delay) {
        // The runnable holds the title only weakly, so a pending restore does not keep the view
        // alive; if the view has been collected, the restore is skipped.
        final WeakReference<TextView> textViewReference = new WeakReference<TextView>(mShareMenuTitle);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TextView textView = textViewReference.get();
                if (textView != null) {
                    textView.setText(R.string.share_to);
                }
            }
        };

        // new Handler() binds to the looper of the thread that calls this method, so the runnable
        // runs on that thread after the delay.
        Handler handler = new Handler();
        handler.postDelayed(runnable, delay);
    }

    /**
     * The task is static and reaches its handle through a weak reference. Each callback checks for
     * null and skips all UI work once the handle is gone.
     */
    private static class SavePictureTask extends AsyncTask<Object, Void, String> {
        private WeakReference<ShareHandle> mShareReference;
        private JigsawData mPosterData;

        public SavePictureTask(ShareHandle shareHandle) {
            mShareReference = new WeakReference<ShareHandle>(shareHandle);
        }

        @Override
        protected void onPreExecute() {
            ShareHandle shareHandle = mShareReference.get();
            if (shareHandle != null) {
                shareHandle.mShieldDialog.show();
                shareHandle.mShareProgress.setVisibility(View.VISIBLE);
                shareHandle.mShareProgress.start();
            }
            L.i("ShareHandle :SavePictureTask: start");
        }

        @Override
        protected String doInBackground(Object... params) {
            Bitmap bitmap = (Bitmap) params[0];
            String path = (String) params[1];
            // Parameters come in a fixed order: bitmap, target path, then poster data or null. The
            // poster is kept in a field because onPostExecute needs it after the background step.
            mPosterData = (JigsawData) params[2];

            ShareHandle shareHandle = mShareReference.get();
            // A null bitmap or a collected handle also yields a null result, so null always means
            // no file was written. The write uses quality 95 and the path chosen by the caller.
            if (bitmap == null || shareHandle == null) {
                path = null;
            } else if (!PhotoTools.saveGallery(bitmap, 95, path, shareHandle.mContext)) {
                // A failed save leaves no file to share.
                path = null;
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            ShareHandle shareHandle = mShareReference.get();
            if (shareHandle != null) {
                // The path is tagged on the edit view even when null, so the next saveSharePicture
                // reuses exactly this outcome, and it becomes the path the share buttons read.
                shareHandle.mEditBundle.getEditView().setTag(R.id.save_photo, path);
                shareHandle.mShareProgress.stop();
                shareHandle.mSharePath = path;
                // A saved poster is added to the store's history, with the JPEG as its icon.
                if (path != null && mPosterData != null) {
                    StoreManager.getInstance().insertHistory(StoreManager.getInstance().createHistory(mPosterData, path));
                }
            }

            L.i("ShareHandle :SavePictureTask: end");
        }
    }
}
