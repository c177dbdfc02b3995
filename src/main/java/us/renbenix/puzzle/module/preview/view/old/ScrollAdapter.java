/*
 * Supplies a PreviewScrollView with ready-built PreviewRelativeLayout items by position and wires
 * each item's click and touch to the registered listeners along with that item's position. getView
 * returns the list element itself and attaches fresh handlers on every call. getCount returns 0
 * whenever CollectionTools.isEmpty flags the list. The list and both listeners come in through
 * setters, and the handlers read the listener fields only when an event arrives, so a listener set
 * after views were handed out still receives events.
 */
package us.renbenix.puzzle.module.preview.view.old;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.puzzle.appbase.tools.CollectionTools;

public class ScrollAdapter extends PreviewScrollView.Adapter {
    private List<PreviewRelativeLayout> mSourceArray;
    private OnItemTouchListener mOnItemTouchListener;
    private OnItemClickListener mOnItemClickListener;

    @Override
    protected View getView(final int position, ViewGroup parent) {
        // The same instance is handed back for a position on every call, so each call replaces
        // that view's earlier click and touch handlers.
        final View view = mSourceArray.get(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view,position);
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOnItemTouchListener != null) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        mOnItemTouchListener.onItemTouch(view,position);
                    }
                }
                // Events pass on to the view's own handling so clicks still fire; the item
                // touch listener hears only ACTION_DOWN.
                return false;
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return CollectionTools.isEmpty(mSourceArray) ? 0 : mSourceArray.size();
    }

    public void setSvSource(List<PreviewRelativeLayout> items) {
        mSourceArray = items;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        mOnItemTouchListener = onItemTouchListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static interface OnItemTouchListener {
        void onItemTouch(View view, int position);
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
