/*
 * Empty final class with no fields or methods.
 */
package ctrip.business.filedownloader.http;

public final class RequestBody {
}
