/*
 * Pairs a DashCard with an int cardDetail, both fixed at construction and read-only afterwards.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.dashboard.cards.DashCard;

public class CardUpdateEvent{



    DashCard dashCard;
    /**
     * Passed through unchanged; nothing here checks its value.
     */
    int cardDetail;

    public CardUpdateEvent(DashCard card, int cardDetail) {
        this.dashCard = card;
        this.cardDetail = cardDetail;
    }

    public DashCard getDashCard() {
        return dashCard;
    }

    public int getCardDetail() {
        return cardDetail;
    }
}
