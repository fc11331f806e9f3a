/*
 * Orders virtual classes by class name ascending when constructed with true, and otherwise by
 * creation date, newest first, using each field's own compareTo.
 */
package com.valravan.droiduk.virtualclasses.support;

import com.valravan.droiduk.support.models.VirtualClass;

import java.util.Comparator;

public class VirtualClassComparator implements Comparator<VirtualClass> {

    private boolean isSort;

    public VirtualClassComparator(boolean isSort) {
        this.isSort = isSort;
    }

    @Override
    public int compare(VirtualClass lhs, VirtualClass rhs) {
        return (isSort) ? lhs.getClassName().compareTo(rhs.getClassName()) : rhs.getCreationDate().compareTo(lhs.getCreationDate());
    }
}
