/*
 * Shows a TextMenuLayout inside the given root layout and hides it again on quit. quit() sets
 * mFinish, which isFinish() reports; show() never clears it, so the menu stays finished after its
 * first quit. getMenuName returns 0 and isAnimation is always false. The three listener fields
 * call StoreManager getters on click and do not keep what they return.
 */
package us.renbenix.puzzle.module.jigsaw.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.List;

import us.renbenix.puzzle.module.jigsaw.Menu;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.layout.data.LayoutDataMaker;
import us.renbenix.puzzle.module.store.model.StoreManager;
import us.renbenix.puzzle.module.view.menu.TextMenuLayout;

public class TextMenu implements Menu {

    private Context mContext;

    private RelativeLayout mRootLayout;

    /**
     * text layout
     */
    private TextMenuLayout mTextMenuLayout;

    private JigsawData mJigsawData;
    private List<JigsawItemView> mJigsawItemViewList;
    private LayoutDataMaker.LayoutType mLayoutType;
    private int mWidth;
    private int mHeight;

    private int mEdgeProgress;

    private int mInSideProgress;

    private boolean mFinish;

    /**
     * metro style click listener
     */
    private View.OnClickListener mMetroClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * sticker(water mark) click listener
     */
    private AdapterView.OnItemClickListener mWaterMarkClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked view must carry a tag, because getTag().toString() is passed on as the
            // key.
            StoreManager.getNormalShapeItemData(view.getTag().toString());
        }
    };


    /**
     * text item click listener
     */
    private View.OnClickListener mTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Always asks for the item at index 0, using the context given to the constructor.
            StoreManager.getNormalWatermarkTextItemData(mContext,0);
        }
    };

    public TextMenu(Context context, RelativeLayout rootLayout) {
        this.mContext = context;
        this.mRootLayout = rootLayout;
        // Built once here and reused for every show and hide.
        mTextMenuLayout = new TextMenuLayout(context);
    }

    @Override
    public void show() {
        mTextMenuLayout.show(mRootLayout);
    }

    @Override
    public void quit() {
        mTextMenuLayout.hide();
        mFinish = true;
    }

    @Override
    public int getMenuName() {
        return 0;
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }
}
