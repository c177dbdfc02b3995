package us.renbenix.puzzle.module.preview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.PuzzleSharedPreferences;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.preview.adapter.PreviewData;
import us.renbenix.puzzle.module.preview.adapter.PreviewRecyclerAdapter;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

/**
 * Horizontal preview strip with an empty-state text and an optional tip stub. Taps are forwarded
 * to an external listener.
 */
public class FreePreviewView extends RelativeLayout {

    private ViewStub mPreviewStub;
    private TextView mPreviewEmpty;
    private DampRecyclerView mPreviewRecycler;
    private PreviewRecyclerAdapter mPreviewRecyclerAdapter;

    private PreviewRecyclerAdapter.OnItemClickListener mExternalItemClickListener;

    private PreviewRecyclerAdapter.OnItemClickListener mOnItemClickListener = new PreviewRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View rootView, View tableItem, PreviewRecyclerAdapter adapter, int index) {
            // Adapter taps go through preformItemClick before reaching the external listener.
            preformItemClick(rootView, tableItem, adapter, index);
        }
    };

    public FreePreviewView(Context context) {
        this(context, null);
    }

    public FreePreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated first, because the data setup uses the recycler found in it.
        initPreviewRecyclerView();
        initPreviewRecyclerData();
    }

    public void hidePreviewStub() {
        if (mPreviewStub != null) {
            mPreviewStub.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(PreviewRecyclerAdapter.OnItemClickListener listener) {
        mExternalItemClickListener = listener;
    }

    public void setPreviewSource(List<PreviewData> dataSource) {
        mPreviewRecyclerAdapter.setSource(dataSource);
        updateDisplayState();
    }

    public void notifySourceChanged() {
        mPreviewRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the empty text and the recycler. The tip is only changed while the show-preview-toast
     * flag is false.
     */
    private void updateDisplayState() {
        int itemCount = mPreviewRecyclerAdapter.getItemCount();
        if (itemCount > 0) {
            mPreviewEmpty.setVisibility(INVISIBLE);
            mPreviewRecycler.setVisibility(VISIBLE);
            if (!PuzzleSharedPreferences.isShowPreviewToast(getContext())) {
                // Making a ViewStub visible inflates its layout on the first call.
                mPreviewStub.setVisibility(VISIBLE);
            }
        } else {
            mPreviewEmpty.setVisibility(VISIBLE);
            mPreviewRecycler.setVisibility(INVISIBLE);
            if (!PuzzleSharedPreferences.isShowPreviewToast(getContext())) {
                mPreviewStub.setVisibility(INVISIBLE);
            }
        }
    }

    private void initPreviewRecyclerView() {
        inflate(getContext(), R.layout.preview_free_view, this);
        mPreviewStub = ViewTools.findViewById(this, R.id.preview_stub);
        mPreviewEmpty = ViewTools.findViewById(this, R.id.preview_empty);
        mPreviewRecycler = ViewTools.findViewById(this, R.id.preview_recycler);
        // When the flag is already true, the tip is inflated and kept invisible. Later visibility
        // calls on the stub reach the inflated view.
        if (PuzzleSharedPreferences.isShowPreviewToast(getContext())) {
            mPreviewStub.inflate();
            mPreviewStub.setVisibility(INVISIBLE);
        }
    }

    private void initPreviewRecyclerData() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPreviewRecyclerAdapter = new PreviewRecyclerAdapter(getContext());
        mPreviewRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
        // The strip's size does not depend on its content, so adapter changes need no relayout of
        // the recycler.
        mPreviewRecycler.setHasFixedSize(true);
        mPreviewRecycler.setLayoutManager(manager);
        mPreviewRecycler.setAdapter(mPreviewRecyclerAdapter);
    }

    /**
     * Both branches forward the same call. A null external listener drops the tap.
     */
    private void preformItemClick(View rootView, View tableItem, PreviewRecyclerAdapter adapter, int index) {
        int width = rootView.getMeasuredWidth();
        int itemWidth = getMeasuredWidth();
        if (width >= itemWidth) {
            if (mExternalItemClickListener != null) {
                mExternalItemClickListener.onItemClick(rootView, tableItem, adapter, index);
            }
        } else if (mExternalItemClickListener != null) {
            mExternalItemClickListener.onItemClick(rootView, tableItem, adapter, index);
        }
    }
}
