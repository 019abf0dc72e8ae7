/*
 * Downloads a plugin package from a URL and installs it as a bundle, reporting the result through
 * PlugInCompletedCallBack. The singleton skips the download when BundleCore already has a bundle
 * under the package name. Otherwise the HTTP client fetches the URL asynchronously. The response
 * stream goes to BundleCore.installBundle, the bundle's dex is optimized, and the delegate
 * resources are rebuilt before success is signalled.
 */
package ctrip.android.bundle.plugin;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.framework.BundleImpl;
import ctrip.android.bundle.runtime.DelegateResources;
import ctrip.android.bundle.runtime.RuntimeArgs;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;

import java.io.IOException;
import java.io.InputStream;

public class PlugInManager {

    private static volatile PlugInManager instance;

    public static PlugInManager getInstance() {

            if(instance == null) {

                synchronized (PlugInManager.class) {

                    if(instance == null)
                        instance = new PlugInManager();

                }
            }

            return instance;
    }

    public void installPlugIn(final String packageName,String url,final PlugInCompletedCallBack callBack) {

        // An installed bundle means success is reported at once, on the calling thread, with no
        // network request.
        if (BundleCore.getInstance().getBundle(packageName) == null) {

            CtripHTTPClient ctripHTTPClient = CtripHTTPClient.getNewClient();
            // The final argument, 60000, is the timeout value given to the client; a transport
            // failure reaches onFailure and becomes callBack.failed.
            ctripHTTPClient.asyncGetWithTimeout(url, null,new CtripHTTPCallback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    callBack.failed(e);
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    InputStream stream;
                    // Install, dex optimization and resource rebuild share one try block, so an
                    // exception from any of them calls failed, and the return keeps successed from
                    // also running. Each response thus yields exactly one callback.
                    try {
                        stream = response.body().byteStream();
                        BundleImpl bundle = BundleCore.getInstance().installBundle(packageName, stream);
                        bundle.optDexFile();
                        // This runs only after the new bundle is installed and its dex optimized,
                        // rebuilding from the application and the current
                        // RuntimeArgs.delegateResources.
                        DelegateResources.newDelegateResources(RuntimeArgs.androidApplication, RuntimeArgs.delegateResources);
                    } catch (Exception e) {

                        callBack.failed(e);
                        e.printStackTrace();
                        return;
                    }
                    callBack.successed();
                }
            },60000);
        } else {

            callBack.successed();
        }
    }


}
