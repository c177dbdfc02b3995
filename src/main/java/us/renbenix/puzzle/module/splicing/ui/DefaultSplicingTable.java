/*
 * Fills a LinearLayout with one image view per splicing entry. Each view is sized by the entry's
 * preview width and height for horizontal or vertical mode, chosen once at construction, and its
 * image is loaded at that same size.
 */
package us.renbenix.puzzle.module.splicing.ui;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideView;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.module.splicing.data.SplicingData;

public class DefaultSplicingTable implements ISplicingTable {
    private Context mContext;
    private LinearLayout mLinearLayout;
    private boolean mHorizontal;
    public DefaultSplicingTable(Context context,LinearLayout linearLayout,boolean horizontal){
         this.mContext=context;
        this.mLinearLayout=linearLayout;
        this.mHorizontal=horizontal;
    }

    @Override
    public void addSplicingData(List<SplicingData> splicingDataList) {
        // Clearing first makes repeated calls replace the previous entries instead of appending to
        // them.
        mLinearLayout.removeAllViews();
        for(SplicingData splicingData:splicingDataList){
            LinearLayout.LayoutParams layoutParams;
            if(mHorizontal){
                layoutParams=new LinearLayout.LayoutParams(splicingData.getHorizontalPreWidth(),splicingData.getHorizontalPreHeight());
            }else{
                layoutParams=new LinearLayout.LayoutParams(splicingData.getPreWidth(),splicingData.getPreHeight());
            }
            GlideView imageLoaderView = new GlideView(mContext);
            mLinearLayout.addView(imageLoaderView, layoutParams);
            // The load size is taken from the layout params, so it matches the preview size just
            // chosen for this mode.
            ImageSize imageSize=new ImageSize(layoutParams.width,layoutParams.height);
            imageLoaderView.load(splicingData.getUri(), imageSize);
        }
    }

    @Override
    public void saveSplicingPhoto() {

    }
}
