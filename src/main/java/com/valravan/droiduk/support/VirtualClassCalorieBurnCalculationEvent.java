/*
 * Carries a calorie burn total and, optionally, the virtual class it belongs to.
 */
package com.valravan.droiduk.support;

import com.valravan.droiduk.support.models.VirtualClass;

public class VirtualClassCalorieBurnCalculationEvent {
	
	private long classCalorieBurn;
	private VirtualClass virtualClass;

    /**
     * Leaves virtualClass null, so receivers must handle an event without a class.
     */
    public VirtualClassCalorieBurnCalculationEvent(long classCalorieBurn) {
		this.classCalorieBurn = classCalorieBurn;
	}
	
    public VirtualClassCalorieBurnCalculationEvent(VirtualClass cls, long classCalorieBurn) {
        this.classCalorieBurn = classCalorieBurn;
        this.virtualClass = cls;
    }

	public long getClassCalorieBurn() {
		return classCalorieBurn;
	}

	public void setClassCalorieBurn(long classCalorieBurn) {
		this.classCalorieBurn = classCalorieBurn;
	}

    public VirtualClass getVirtualClass() {
        return virtualClass;
    }
}
