/*
 * Pairs an answer index with a question index. The constructor takes the answer index first and
 * the question index second, so watch the argument order.
 */
package com.valravan.droiduk.support.events.workout;

public class PreferenceSelectedWorkoutEvent {

    int indexAnswer;
    int indexQuestion;

    public PreferenceSelectedWorkoutEvent(int indexAnswer, int indexQuestion) {
        this.indexAnswer = indexAnswer;
        this.indexQuestion = indexQuestion;
    }

    public int getIndexAnswer() {
        return indexAnswer;
    }

    public int getIndexQuestion() {
        return indexQuestion;
    }
}
