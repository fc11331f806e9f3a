/*
 * Mutable carrier naming a source string plus optional payload: an untyped data object, a workout
 * size with a generate flag, and an API-update flag. Each constructor fills only its own fields
 * and leaves the rest at defaults (null, 0, false), so receivers should check source before
 * trusting the others.
 */
package com.valravan.droiduk.support.events;

public class ListUpdatedEvent {
    private String source;

    /**
     * No constructor sets this; only setApiUpdate can make it true.
     */
    private boolean apiUpdate = false;
    /**
     * Untyped, so receivers must cast it to whatever the sender stored.
     */
    private Object data;

    int workoutSize =0;

    boolean generateWorkout;

    public ListUpdatedEvent(String source) {
        this.source = source;
    }

    public ListUpdatedEvent(String source, int workoutSize, boolean generateWorkout) {
        this.source = source;
        this.workoutSize = workoutSize;
        this.generateWorkout = generateWorkout;
    }

    public ListUpdatedEvent(String source,Object data) {
        this.source = source;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setApiUpdate(boolean api){
        this.apiUpdate = api;
    }


    public boolean isApiUpdate(){
        return apiUpdate;
    }

    public int getWorkoutSize() {
        return workoutSize;
    }

    public void setWorkoutSize(int workoutSize) {
        this.workoutSize = workoutSize;
    }

    public boolean isGenerateWorkout() {
        return generateWorkout;
    }

    public void setGenerateWorkout(boolean generateWorkout) {
        this.generateWorkout = generateWorkout;
    }
}
