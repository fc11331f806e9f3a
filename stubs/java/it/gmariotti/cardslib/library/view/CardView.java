// Stand-in for cardslib's CardView (not served here): shows a card. setCard inflates the card's
// inner layout into this FrameLayout (kept while the card type's layout stays the same, so a
// recycled view is filled again), lets the card fill it, raises the view when the card has a
// shadow and passes clicks to the card's listener when the card is clickable.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import it.gmariotti.cardslib.library.internal.Card;

public class CardView extends FrameLayout {

    private Card mCard;
    private View mInnerView;
    private int mInnerLayout;

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Card getCard() {
        return mCard;
    }

    public void setCard(final Card card) {
        if (mCard != null && mCard != card && mCard.getCardView() == this) {
            mCard.setCardView(null);
        }
        mCard = card;
        card.setCardView(this);
        if (mInnerView == null || mInnerLayout != card.getInnerLayout()) {
            if (mInnerView != null) {
                removeView(mInnerView);
            }
            mInnerLayout = card.getInnerLayout();
            mInnerView = LayoutInflater.from(getContext()).inflate(mInnerLayout, this, false);
            addView(mInnerView);
        }
        card.setupInnerViewElements(this, mInnerView);
        setElevation(card.isShadow() ? 2f * getResources().getDisplayMetrics().density : 0f);
        if (card.isClickable() && card.getOnClickListener() != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.getOnClickListener().onClick(card, v);
                }
            });
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /** Fills the card's views again, after the card's data changed. */
    public void refreshCard(Card card) {
        setCard(card);
    }
}
