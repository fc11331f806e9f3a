// Stand-in for cardslib's Card (not served here): a card's inner layout and its setup. A subclass
// fills the inflated inner layout in setupInnerViewElements; CardView inflates the layout and calls
// it. The card holds its flags (shadow, swipeable, clickable), its click listener, its view type
// for adapters and the CardView that shows it.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.view.CardView;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    protected Context mContext;
    protected int mInnerLayout;
    private boolean mShadow = true;
    private boolean mSwipeable = false;
    private boolean mClickable = false;
    private OnCardClickListener mOnClickListener;
    private CardView mCardView;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    /** Fills the inner layout's views; parent is the CardView showing the card. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    /** The view type, for adapters that show cards of several layouts. */
    public int getType() {
        return 0;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    public boolean isSwipeable() {
        return mSwipeable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isClickable() {
        return mClickable;
    }

    /** A click listener makes the card clickable, as it does a View. */
    public void setOnClickListener(OnCardClickListener listener) {
        mOnClickListener = listener;
        mClickable = listener != null;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public CardView getCardView() {
        return mCardView;
    }

    public void setCardView(CardView cardView) {
        mCardView = cardView;
    }
}
