/*
 * Base RecyclerView adapter over the cards of one AbstractCardGroup. Each card's width and height
 * strings become an aspect ratio encoded as an int view type, so holders are only recycled between
 * cards of equal ratio. onCreateViewHolder decodes that type to set the card root's ratio.
 * Subclasses create and bind holders through the abstract hooks, while the base attaches the click
 * listener that reports the clicked card. setSource must precede any call to getItems.
 */
package us.renbenix.puzzle.module.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.appbase.widget.ISquareLayout;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.StoreAssist;

abstract public class BaseCardAdapter<T extends BaseCardAdapter.CardHolder>
        extends RecyclerView.Adapter<T> {
    /**
     * Scale factor that turns a width/height ratio into an int view type and back.
     */
    public static final int ASPECT_RATIO_UNIT = 1000000000;
    protected Context mContext;
    protected AbstractCardGroup mCardGroup;
    private OnCardListener mOnStoreListener;
    protected StoreAssist mStoreAssist;

    public BaseCardAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnCardListener(OnCardListener onCardListener) {
        this.mOnStoreListener = onCardListener;
    }

    public void setSource(AbstractCardGroup posterCollect) {
        this.mCardGroup = posterCollect;
    }

    public void setStoreAssist(StoreAssist storeAssist){
        mStoreAssist=storeAssist;
    }

    @Override
    public int getItemViewType(int position) {
        AbstractCard posterBean = getItem(position);

        // parseFloat throws NumberFormatException on strings that are not numbers.
        float width = Float.parseFloat(posterBean.getWidth());
        float height = Float.parseFloat(posterBean.getHeight());

        // Example: 600 by 800 gives 0.75, encoded as 750000000. Ratios above about 2.147 exceed
        // the int range, and the cast clamps them to Integer.MAX_VALUE.
        float whRatio = width / height;
        //扩大若干倍，去int型承载
        return (int) (whRatio * ASPECT_RATIO_UNIT);
    }

    public AbstractCard getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position < getItemCount()) {
            List<AbstractCard> posterArray = getItems();
            return posterArray.get(position);
        }
        return null;
    }

    /**
     * Unlike getItemCount, this dereferences mCardGroup without a null check.
     */
    public List<AbstractCard> getItems() {
        //noinspection ConstantConditions
        return mCardGroup.getItems();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mCardGroup != null) {
            List<AbstractCard> posterArray = mCardGroup.getItems();
            count = !CollectionTools.isEmpty(posterArray) ? posterArray.size() : 0;
        }
        return count;
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        public ISquareLayout mCardRoot;
        public View mCardIcon;

        public CardHolder(View itemView) {
            super(itemView);
            mCardRoot = ViewTools.findViewById(itemView, R.id.card_root);
            mCardIcon = ViewTools.findViewById(itemView, R.id.card_icon);
        }
    }

    @Override
    final public T onCreateViewHolder(ViewGroup parent, int viewType) {
        final T holder = onCreateViewHolderImpl(parent, viewType);

        // Reverses the encoding: 750000000 becomes 0.75 again.
        float whRatio = viewType / (float) ASPECT_RATIO_UNIT;
        holder.mCardRoot.setWhRatio(whRatio);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the reported card follows moves made
                // after binding.
                int position = holder.getLayoutPosition();
                AbstractCard card = getItem(position);
                if (mOnStoreListener != null) {
                    mOnStoreListener.onCardClick(holder.itemView, holder.mCardIcon, card);
                }
            }
        });
        return holder;
    }

    @Override
    final public void onBindViewHolder(T holder, int position) {
        onBindViewHolderImpl(holder, position);
    }

    abstract T onCreateViewHolderImpl(ViewGroup parent, int viewType);

    abstract void onBindViewHolderImpl(T holder, int position);

    public abstract void switchOperate();

    public interface OnCardListener {
        void onCardClick(View collectView, View iconView, AbstractCard card);
    }
}
