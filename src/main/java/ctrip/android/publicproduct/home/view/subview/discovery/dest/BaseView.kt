/*
 * Empty marker interface; DiscoveryContract.View extends it and adds all the view methods.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

interface BaseView {
}
