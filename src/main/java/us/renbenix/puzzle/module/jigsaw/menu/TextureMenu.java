/*
 * Background-texture menu for the jigsaw editor. The constructor reads the table's current texture
 * id and opacity, preselects them in a TextureMenuLayout and wires its callbacks. Picking a
 * texture or moving the seek bar turns the 0–100 progress into a 0–255 alpha for
 * JigsawEditTableView. Applying a texture also adds an edge frame through ShowFrameMenu when the
 * layout has none, and reset clears both. quit() and isFinish() treat the adjust panel as a first
 * stage that closes before the menu itself.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import us.renbenix.puzzle.appbase.widget.LineSeekBar;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.puzzle.module.view.menu.TextureMenuLayout;

public class TextureMenu extends ShowFrameMenu {

    private Context mContext;

    /**
     * texture view
     */
    private TextureMenuLayout mTextureMenuLayout;

    /**
     * root menu layout
     */
    private ViewGroup mBottomLayout;
    private View mMenuTopLayout;

    /**
     * jigsaw edit table
     */
    private JigsawEditTableView mJigsawEditTableView;
    private JigsawData mTextureJigsawData;

    /**
     * texture opacity max
     */
    private static final float OPACITY_PROGRESS = 100;
    private static final float ALPHA = 255;

    /**
     * initial texture and other info
     * @param context Context
     * @param bottomLayout root menu layout
     * @param editLayout edit layout
     * @param menuTopLayout top menu layout for hide or show
     * @param jigsawEditTableView jigsaw edit table
     */
    public TextureMenu(Context context, ViewGroup bottomLayout, RelativeLayout editLayout, View menuTopLayout, JigsawEditTableView jigsawEditTableView,View maskView){
        this.mContext = context;
        this.mBottomLayout = bottomLayout;
        this.mJigsawEditTableView = jigsawEditTableView;
        this.mMenuTopLayout = menuTopLayout;

        mTextureJigsawData = jigsawEditTableView.getJigsawPhotoTableView().getJigsawData();
        mTextureMenuLayout = new TextureMenuLayout(mContext);
        mTextureMenuLayout.setMaskView(maskView);

        int clickId = mTextureJigsawData.getBgTexture();
        // Id 0 is what onTextureReset applies, so it is treated as no texture and nothing is
        // preselected.
        if(clickId != 0) {
            // Reverse of the seek-bar mapping: stored opacity 128 gives round(128 * 100 / 255) =
            // round(50.2) = 50.
            mTextureMenuLayout.clickTexture(clickId,Math.round(mTextureJigsawData.getBgTextureOpacity() * OPACITY_PROGRESS / ALPHA));
        }

        mTextureMenuLayout.setScrollerViewGroup(editLayout);
        mTextureMenuLayout.setMenuTopLayout(mMenuTopLayout);
        mTextureMenuLayout.setOnTextureChangeLister(new TextureMenuLayout.OnTextureChangeListener() {
            @Override
            public void onTextureChange(int path,int progress) {
                setTexture(path, progress);
            }

            @Override
            public void onTextureReset(){
                // Clears the texture at full progress (alpha 255). setTexture may have just added
                // a frame, which the next check removes again, because the flag is then set.
                setTexture(0,100);
                // Only a frame this menu added is removed; a frame the layout already had is left
                // alone.
                if(isShowFrame()){
                    resetFrame(mJigsawEditTableView);
                }
                if (mTextureMenuLayout.isShowAdjust()) {
                    mTextureMenuLayout.hideAdjust();
                }
            }

        });
        mTextureMenuLayout.setOnSeekChangeListener(new LineSeekBar.OnSeekChangeListener() {
            @Override
            public void onSeekDown() {

            }

            @Override
            public void onSeekChanged(int i) {
                // Applies the alpha live on each change, and caches the raw 0–100 progress in the
                // layout.
                mJigsawEditTableView.setBgTextureOpacity(Math.round(i / OPACITY_PROGRESS * ALPHA));
                mTextureMenuLayout.cacheOpacity(i);
            }

            @Override
            public void onSeekUp(int i) {
            }
        });
        mTextureMenuLayout.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    /**
     * set texture
     * @param path texture resource id
     * @param progress texture opacity
     */
    private void setTexture(int path,int progress){
        // The source rate is fixed at 1 for every texture set from this menu.
        float sourceRate = 1;
        mJigsawEditTableView.setBgTexture(path,Math.round(progress / OPACITY_PROGRESS * ALPHA),sourceRate);
        // Runs after every texture change, including reset, so the first applied texture adds a
        // 0.7 edge frame when the data has no frame.
        showFrameWithNoFrame(mTextureJigsawData,mJigsawEditTableView);
    }

    @Override
    public void show() {
       mTextureMenuLayout.show(mBottomLayout);
    }

    @Override
    public void quit() {
        // A first quit only closes the adjust panel; the menu itself is hidden on a later quit.
        if(mTextureMenuLayout.isShowAdjust()){
            mTextureMenuLayout.hideAdjust();
        }else{
            mTextureMenuLayout.hide();
        }
    }

    @Override
    public int getMenuName() {
        return R.string.edit_texture;
    }

    @Override
    public boolean isFinish() {
        // Reports finished whenever the adjust panel is closed, even while the texture list is
        // still on screen.
        return !mTextureMenuLayout.isShowAdjust();
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

}
