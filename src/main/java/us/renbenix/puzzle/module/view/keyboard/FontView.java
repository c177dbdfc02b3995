/*
 * Shows the fonts of a FontLib as a vertical, damped list, each row drawing the font's name in
 * that font's own typeface, with the current font marked by a selected name and a visible
 * indicator. Tapping a row stores the adapter's highlight index, smooth-scrolls that row to the
 * top, keeps its name in mFontState, tells the OnFontListener and rebinds every row. onSaveState
 * and onRestoreState carry only the font name; a restore looks the name up, jumps to it without
 * animation and refreshes. The list stays empty until setSource supplies a FontLib, because the
 * item count is zero while it is null.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import us.renbenix.common.log.L;
import us.renbenix.fonts.data.Font;
import us.renbenix.fonts.data.FontLib;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.tools.RecyclerViewTools;
import us.renbenix.puzzle.module.view.recycler.DampRecyclerView;

public class FontView extends DampRecyclerView {

    /**
     * Name of the selected font, shared by the click path, restores and saves; it starts as
     * DEFAULT_EDIT_FONT before any choice is made.
     */
    private FontState mFontState = new FontState();

    private FontAdapter mFontAdapter;
    private FontLib mFontLib;

    private OnFontListener mOnFontListener;

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter and layout manager are set up in the constructor, so scrollToTop and
        // notifySourceChange can rely on them from then on.
        initFontData();
    }

    /**
     * Only stores the source; the list is not redrawn until notifySourceChange is called.
     */
    public void setSource(FontLib fontLib) {
        this.mFontLib = fontLib;
    }

    /*****************************************保存状态************************************************/

    protected FontState onSaveState() {
        // Always returns a new object; if the current name is empty, the copy keeps the default
        // name rather than the empty one.
        FontState fontState = new FontState();
        if(TextUtils.isEmpty(mFontState.font)) {
            L.i("FontView :onSaveState: mFontState.font is null");
        }else {
            fontState.font = this.mFontState.font;
        }
        return fontState;
    }

    protected void onRestoreState(FontState fontState) {
        // An empty name leaves the current selection and scroll position unchanged.
        if(TextUtils.isEmpty(fontState.font)) {
            L.i("FontView :onRestoreState: font is null");
        }else{
            this.mFontState.font = fontState.font;
            // The highlight index and scroll are set before the rebind, so the rows are redrawn
            // with the restored font marked.
            this.scrollToTop(fontState.font);
            this.notifySourceChange();
        }
    }

    public void notifySourceChange() {
        this.mFontAdapter.notifyDataSetChanged();
    }

    public void setOnFontListener(OnFontListener onFontListener) {
        this.mOnFontListener = onFontListener;
    }

    private void initFontData() {

        // 数据展示
        mFontAdapter = new FontAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        // Adapter changes never alter this view's own size, so the list need not re-measure itself
        // on each data change.
        setHasFixedSize(true);
        setLayoutManager(linearLayoutManager);
        setAdapter(mFontAdapter);
    }

    /**
     * Runs after the adapter has stored the clicked row's index; saving the name here is what
     * makes the next onSaveState return the tapped font.
     */
    private void preformItemClick(View view, Font font) {
        this.scrollToTop(view);
        this.mFontState.font = font.getName();
        if(this.mOnFontListener != null) {
            this.mOnFontListener.onItemClick(font);
        }
    }

    /*****************************************定位****************************************************/

    // 滚动到当前item
    private void scrollToTop(String fontName) {
        // If no font has this name, the current highlight index comes back unchanged and the list
        // scrolls to it.
        int position = mFontAdapter.getPosition(fontName);
        mFontAdapter.setCurrentPosition(position);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        // Offset 0 puts the row's top edge at the top of the list at once, without animation.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    // 滚动到当前item
    private void scrollToTop(View view) {
        // The animated scroll used for taps, unlike the jump used on restore.
        RecyclerViewTools.smoothScrollToStartY(this, view);
    }

    public static class FontHolder extends RecyclerView.ViewHolder {

        public View mFontIndicate;

        public TextView mFontName;

        public FontHolder(View itemView) {
            super(itemView);

            mFontIndicate = ((View) ViewTools.findViewById(itemView, R.id.font_indicate));
            mFontName = ((TextView) ViewTools.findViewById(itemView, R.id.font_name));
        }
    }

    public interface OnFontListener {
        void onItemClick(Font font);
    }

    public class FontAdapter extends RecyclerView.Adapter<FontHolder> {

        /**
         * Index of the highlighted row; 0 means the first font shows as selected until a click or
         * restore changes it.
         */
        private int mPosition = 0;

        private LayoutInflater mInflater = LayoutInflater.from(getContext());

        @Override
        public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = mInflater.inflate(R.layout.font_item, parent, false);
            final FontHolder viewHolder = new FontHolder(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses where the row is laid out now, and stores it as the new highlight
                    // before the font is fetched.
                    int position = mPosition = viewHolder.getLayoutPosition();
                    Font font = getFont(position);
                    preformItemClick(view, font);
                    // Rebinding every row is what clears the old highlight and draws the new one.
                    notifyDataSetChanged();
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position) {
            Font font = getFont(position);
            holder.mFontName.setText(font.getName());
            holder.mFontName.setTypeface(font.getTypeface());
            // Exactly one bound position, the one equal to mPosition, gets the selected name and
            // the visible indicator; the rest are reset, since holders are reused.
            if (mPosition == position) {
                holder.mFontName.setSelected(true);
                ViewCompatImpl.setVisibility(holder.mFontIndicate, View.VISIBLE);
            } else {
                holder.mFontName.setSelected(false);
                ViewCompatImpl.setVisibility(holder.mFontIndicate, View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Zero when there is no FontLib or its list is empty, so the list shows no rows
            // instead of failing.
            int count = 0;
            if (mFontLib != null) {
                List<Font> fontArray = mFontLib.getFonts();
                if (!CollectionTools.isEmpty(fontArray)) {
                    count = fontArray.size();
                }
            }
            return count;
        }

        private Font getFont(int position) {
            // Returns null for any position at or past the count; with no FontLib the count is
            // zero, so mFontLib is never touched.
            return (position < getItemCount()) ? mFontLib.getFonts().get(position) : null;
        }

        public int getPosition(String key) {
            // The first name match wins; for fonts [A, B, C], the key "C" gives 2, and "Z" gives
            // the current mPosition.
            int position = this.mPosition;
            int count = getItemCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Font font = getFont(i);
                    if (font != null && font.getName().equals(key)) {
                        position = i;
                        break;
                    }
                }
            }
            return position;
        }

        public void setCurrentPosition(int position) {
            this.mPosition = position;
        }
    }

    public static class FontState {
        /**
         * Name used when no font has been chosen or saved.
         */
        public static final String DEFAULT_EDIT_FONT = "BERNIER Distressed";

        public String font = DEFAULT_EDIT_FONT;
    }
}
