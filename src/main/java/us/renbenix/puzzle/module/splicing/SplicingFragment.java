/*
 * Shows a set of photos, given as URI strings, in one of two splicing tables from the same layout:
 * a vertical SplicingTableView and a HorizontalSplicingTableView. When the view is created, the
 * screen size is used to compute both tables' sizes once through SpicingDataMaker, and that one
 * list is handed to whichever table becomes visible. setURIArray must be called before the view is
 * created, because the array is iterated then. Each click on the switch view swaps which table is
 * visible and refills it.
 */
package us.renbenix.puzzle.module.splicing;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.splicing.data.SpicingDataMaker;
import us.renbenix.puzzle.module.splicing.data.SplicingData;
import us.renbenix.puzzle.module.splicing.ui.view.HorizontalSplicingTableView;
import us.renbenix.puzzle.module.splicing.ui.view.SplicingTableView;

public class SplicingFragment extends Fragment implements View.OnClickListener {
    private String[] mURIArray;
    private SplicingTableView mSplicingTableView;
    private HorizontalSplicingTableView mHorizontalSplicingTableView;
    private List<SplicingData> mSplicingDataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.splicing_layout, container, false);
        mSplicingTableView = (SplicingTableView) rootView.findViewById(R.id.splicing);
        mHorizontalSplicingTableView= (HorizontalSplicingTableView) rootView.findViewById(R.id.horizontal_splicing);

        // Screen width bounds the vertical table's widths and screen height bounds the horizontal
        // table's heights.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mSplicingDataList = SpicingDataMaker.makeSplicingDataList(mURIArray,displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        View switchView = rootView.findViewById(R.id.switch_splicing);
        switchView.setOnClickListener(this);
        // Calling the handler directly performs the first switch, so the table shown first is the
        // opposite of the vertical table's visibility in the layout.
        onClick(switchView);
        return rootView;
    }

    public void setURIArray(String[] uriArray) {
        mURIArray = uriArray;
    }

    public void switchSplicing(){
        if(mSplicingTableView.getVisibility()==View.VISIBLE){
            mHorizontalSplicingTableView.addSplicingData(mSplicingDataList);
            mHorizontalSplicingTableView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden table's layout space.
            mSplicingTableView.setVisibility(View.INVISIBLE);
        }else{
            mSplicingTableView.addSplicingData(mSplicingDataList);
            mSplicingTableView.setVisibility(View.VISIBLE);
            mHorizontalSplicingTableView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.switch_splicing){
            switchSplicing();

        }
    }
}
