/*
 * Gives filter options a shared id and name view, so that callers can handle them alike.
 */
package ctrip.android.publicproduct.home.view.model.bimodel;

public interface FilterInfo {
    public String getId();

    public String getName();
}
