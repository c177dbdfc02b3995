/*
 * Shows the selected items as a four-column vertical grid, with optional spacer views as header
 * and footer and an empty-state view that is shown in place of the list. Construction inflates the
 * layout and then builds the adapter, the grid layout manager and the spacing decoration around
 * the recycler. Callers pass data with setSelectedSource, which also tells the decoration the
 * adapter's item count, and then call notifySourceChange, which redraws the grid and decides
 * whether the empty view is shown. The spacer setters and the listener setters all go to the one
 * adapter instance.
 */
package us.renbenix.puzzle.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import us.renbenix.puzzle.appbase.glide.GlideLoaderView;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.gallery.adapter.SelectedAdapter;
import us.renbenix.puzzle.module.gallery.adapter.SpanAdapter;
import us.renbenix.puzzle.module.gallery.model.bean.SelectedBean;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class SelectedView extends RelativeLayout
{

	private View mSelectedEmpty;
	private DampRecyclerView mSelectedRecycler;
	private GridDecoration mSpacesItemDecoration;
	private SelectedAdapter mSelectedAdapter;

	public SelectedView(Context context)
	{
		this(context,null);
	}

	public SelectedView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		// The views must be found before initSelectedData, which attaches the adapter to
		// mSelectedRecycler.
		initSelectedView();
		initSelectedData();
	}

	public void setSpanTop(int span)
	{
		// An existing header is reused by passing it the new span, and a spacer view is created
		// only the first time.
		if(mSelectedAdapter.hasHead())
		{
			mSelectedAdapter.setHead(span);
		}
		else
		{
			mSelectedAdapter.setHead(SpanAdapter.createSpanView(getContext(), span));
		}
	}

	public void setSpanBottom(int span)
	{
		if(mSelectedAdapter.hasFoot())
		{
			mSelectedAdapter.setFoot(span);
		}
		else
		{
			View bottomSpan = SpanAdapter.createSpanView(getContext(), span);
			mSelectedAdapter.setFoot(bottomSpan);
		}
	}

	public void setSelectedSource(List<SelectedBean> source)
	{
		mSelectedAdapter.setSelectedSource(source);
		// The decoration needs the count read after the new source is set, so these two calls must
		// stay in this order.
		mSpacesItemDecoration.setChildCount(mSelectedAdapter.getItemCount());
	}

	public void notifySourceChange()
	{
		mSelectedAdapter.notifyDataSetChanged();
		// The empty view is refreshed only here, so a new source does not change it until this
		// method is called.
		switchClearEmpty();
	}

	public void setOnItemClickListener(SelectedAdapter.OnItemClickListener listener)
	{
		mSelectedAdapter.setOnItemClickListener(listener);
	}

	public void setOnDeleteClickListener(SelectedAdapter.OnDeleteClickListener listener)
	{
		mSelectedAdapter.setOnDeleteClickListener(listener);
	}

	public void setOnGlideListener(GlideLoaderView.OnLoaderListener listener)
	{
		mSelectedAdapter.setOnGlideListener(listener);
	}

	private void initSelectedView()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.selected_layout,this,true);

		mSelectedEmpty = ViewTools.findViewById(this, R.id.selected_empty);
		mSelectedRecycler = ViewTools.findViewById(this, R.id.selected_recycler);
	}

	private void initSelectedData()
	{
		final int space = ViewTools.getInstance().getDimensionPixelSize(R.dimen.gallery_span_item);
		final int spanCount = 4;

		mSelectedAdapter = new SelectedAdapter(LayoutInflater.from(getContext()));
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
		// Each spacer is placed in its own full row by the lookup below.
		gridLayoutManager.setSmoothScrollbarEnabled(false);
		// Header and footer spacers take a whole row
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// With a header, five items and a footer, getItemCount is 7, so positions 0 and 6
				// each take all 4 spans and each item takes 1.
				if(mSelectedAdapter.hasHead() && position == 0)
				{
					return gridLayoutManager.getSpanCount();
				}
				else if(mSelectedAdapter.hasFoot() && position == (mSelectedAdapter.getItemCount() - 1))
				{
					return gridLayoutManager.getSpanCount();
				}
				else
				{
					return 1;
				}

			}
		});
		// The decoration gets the same span count as the layout manager, and a spacing read as
		// pixels from a dimension resource.
		mSpacesItemDecoration = new GridDecoration(0, 0, spanCount, space);

		mSelectedRecycler.setHasFixedSize(true);
		mSelectedRecycler.setLayoutManager(gridLayoutManager);
		mSelectedRecycler.setAdapter(mSelectedAdapter);
		mSelectedRecycler.addItemDecoration(mSpacesItemDecoration);
	}

	private void switchClearEmpty()
	{
		if(mSelectedAdapter.getItemCountImpl() > 0)
		{
			// INVISIBLE hides the empty view but keeps its space in the layout, while VISIBLE
			// shows it over the list when the count is zero or less.
			mSelectedEmpty.setVisibility(View.INVISIBLE);
		}
		else
		{
			mSelectedEmpty.setVisibility(View.VISIBLE);
		}
	}
}
