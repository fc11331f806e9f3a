/*
 * A two-step contract: populateSelections fills the choices and applySelection applies the chosen
 * one.
 */
package com.valravan.droiduk.dashboard.support;

public interface DashboardSelectAction
{
    void populateSelections();

    void applySelection();
}
