/*
 * Declares an empty public class with no fields or methods.
 */
package ctrip.business.pic.picupload.eventmodel;

public class DestMultiPicEventModel {

}
