/*
 * Wraps a Kotlin lambda as a Runnable and discards the lambda's return value.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

internal class FunctionRunnable(private val function: (() -> Any)) : Runnable{
    override fun run() {
        function.invoke()
    }
}
