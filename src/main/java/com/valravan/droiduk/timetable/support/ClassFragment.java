/*
 * A fragment that holds the FitnessClass and ClassType it shows, copying both from its host
 * activity once injection finishes; the setters let a caller replace either value afterwards.
 */
package com.valravan.droiduk.timetable.support;

import android.support.v4.app.Fragment;

import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.timetable.TimeDetailActivity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ClassFragment extends Fragment {
    private ClassType classType = null;
    private FitnessClass fitnessClass = null;

    public ClassFragment() {
    }

    /**
     * The host activity must be a TimeDetailActivity and already attached when this runs, because
     * the result of getActivity is cast and used directly.
     */
    @AfterInject
    protected void retrieveClassDetails() {
        TimeDetailActivity activity = (TimeDetailActivity) getActivity();

        fitnessClass = activity.getFitnessClass();
        classType = activity.getClassType();
    }

    public ClassType getClassType() {
        return classType;
    }

    public void setClassType(ClassType classType) {
        this.classType = classType;
    }

    public FitnessClass getFitnessClass() {
        return fitnessClass;
    }

    public void setFitnessClass(FitnessClass fitnessClass) {
        this.fitnessClass = fitnessClass;
    }
}
