package ctrip.business;

/**
 * State of a request token, kept by ThreadStateManager.
 */
public enum ThreadStateEnum {
    activite, cancel, finish
}
