/*
 * Presenter lifecycle contract: onStart receives an index, and onStop takes no arguments.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

interface BasePresenter {
    fun onStart(index:Int)
    fun onStop()
}
