/*
 * Keeps one selected flag per item position for a RecyclerView adapter. click marks a single
 * position, unmarks the position clicked before it, and can scroll the clicked view to the
 * horizontal center. createClickArray must run before any other flag method, because the array
 * starts null.
 */
package us.renbenix.puzzle.module.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import us.renbenix.puzzle.module.store.tools.RecyclerViewTools;

public abstract class ClickSelectedScrollRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private boolean[] mClickArray;

    /**
     * -1 means nothing has been clicked yet, and createClickArray resets it to that.
     */
    private int mLastClickedPosition=-1;

    private RecyclerView mRecyclerView;

    public void createClickArray(int clickNumber){
        mClickArray = new boolean[clickNumber];
        mLastClickedPosition=-1;
    }

    public void changeClick(int index,boolean click){
        mClickArray[index]=click;
    }

    public boolean getClick(int index){
        return mClickArray[index];
    }

    public void click(int position, View clickedView) {
        clearClick();
        mClickArray[position] = true;
        mLastClickedPosition = position;
        // Scrolls only when a RecyclerView was set and a view was given, so click(position) never
        // scrolls.
        if (mRecyclerView != null && clickedView != null) {
            RecyclerViewTools.smoothScrollToCenterX(mRecyclerView, clickedView);
        }
    }

    public void click(int position) {
        click(position, null);
    }

    public void clearClick(){
        if(mLastClickedPosition!=-1){
            mClickArray[mLastClickedPosition]=false;
        }
    }

    public void clearAll(){
        for(int i=0;i<mClickArray.length;i++){
            mClickArray[i]=false;
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }
}
