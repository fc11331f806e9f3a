/*
 * Mutable carrier of a sort-order string and an isSort flag, both required by the only constructor
 * and replaceable through setters.
 */
package com.valravan.droiduk.support.events;

public class VirtualClassOptionEvent {

    private String sortOrder;
    private boolean isSort;

    public VirtualClassOptionEvent(String sortOrder, boolean isSort){
        this.sortOrder = sortOrder;
        this.isSort = isSort;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isSort() {
        return isSort;
    }

    public void setIsSort(boolean isSort) {
        this.isSort = isSort;
    }

}
