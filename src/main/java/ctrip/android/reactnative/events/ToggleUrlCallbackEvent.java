/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package ctrip.android.reactnative.events;

public class ToggleUrlCallbackEvent {
}
