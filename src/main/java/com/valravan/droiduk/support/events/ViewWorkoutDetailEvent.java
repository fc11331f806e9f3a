/*
 * Wraps one PremiumPlanStage, set once by the constructor, with no setter.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.PremiumPlanStage;

public class ViewWorkoutDetailEvent {
    PremiumPlanStage stage;

    public ViewWorkoutDetailEvent(PremiumPlanStage stage) {
        this.stage = stage;
    }

    public PremiumPlanStage getStage() {
        return stage;
    }
}
