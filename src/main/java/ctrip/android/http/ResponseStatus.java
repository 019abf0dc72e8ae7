package ctrip.android.http;

/**
 * The ResponseStatus part of a SOA answer.
 */
public class ResponseStatus {
    public String Ack;
}
