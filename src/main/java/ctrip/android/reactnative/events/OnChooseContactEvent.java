/*
 * Carries the outcome of a contact pick: request id, success flag and chosen contact URI.
 */
package ctrip.android.reactnative.events;

import android.net.Uri;

public class OnChooseContactEvent {
    public String id;

    public boolean success;

    public Uri contactUri;

    public OnChooseContactEvent() {

    }
}
