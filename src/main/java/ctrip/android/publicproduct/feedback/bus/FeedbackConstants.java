/*
 * Holds the bus key that FeedbackBusObject answers with a screenshot observer.
 */
package ctrip.android.publicproduct.feedback.bus;

public final class FeedbackConstants {
	public final static String FEEDBACK_SCREENSHOTOBSERVER_INSTANCE = "feedback/GET_SCREENSHOTOBSERVER_INSTANCE";
}
