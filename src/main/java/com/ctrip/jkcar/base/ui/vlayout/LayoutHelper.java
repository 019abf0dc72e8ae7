package com.ctrip.jkcar.base.ui.vlayout;

/**
 * The layout helper that LayoutHelperFinder maps adapter positions to. Callers in this tree use
 * it only as a type.
 */
public abstract class LayoutHelper {
}
