/*
 * One layer blacklist entry; isInBlack matches only value, against page code or activity ID.
 */
package ctrip.android.publicproduct.home.view.universalLink;

public class UniversalLinkBlackModel {
    public int type;
    public String value;
}
