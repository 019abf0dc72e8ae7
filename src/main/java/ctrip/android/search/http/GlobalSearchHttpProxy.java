/*
 * Dynamic-proxy handler that turns calls on Command4Http-annotated interface methods into
 * background HTTP requests. invoke reads the method annotation and each @HttpParam argument, and
 * uses them to fill URL placeholders or build a parameter map. It then runs the request through
 * one shared GHttpRequestOperation on a TaskController thread. The outcome is posted back through
 * a Handler to the IDataEvent passed as the first argument.
 */
package ctrip.android.search.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import ctrip.android.search.http.ghttp.GHttpRequestOperation;
import ctrip.foundation.util.threadUtils.TaskController;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class GlobalSearchHttpProxy implements InvocationHandler {
  GHttpRequestOperation httpInvoker = null;

  public GlobalSearchHttpProxy() {
    httpInvoker = new GHttpRequestOperation();
  }

  /**
   * Always returns null, so the caller gets results only through the IDataEvent callback.
   */
  @SuppressLint("HandlerLeak")
  @Override
  public Object invoke(Object proxy, Method method, final Object[] args)
      throws Throwable {
    // 解析注解信息
    final Map<String, Object> paraMap = new HashMap<String, Object>();
    Map<String, File> fileMap = new HashMap<String, File>();
    final Command4Http command = method.getAnnotation(Command4Http.class);
    String url = command.url();

    if (command.isProcessUrl()) {

    }

    Annotation[][] anns = method.getParameterAnnotations();

    // Null or empty arguments are skipped, so their placeholder or parameter is left out. Only the
    // first annotation of each parameter is checked.
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null || args[i].toString().length() <= 0) {
        continue;
      }
      Annotation[] para = anns[i];
      if (para.length > 0 && para[0] instanceof HttpParam) {
        String key = ((HttpParam) para[0]).value();

        // Placeholder example: url "/s/{kw}" with @HttpParam("kw") and argument "hotel" becomes
        // "/s/hotel", and the value is not added to the map.
        if (url.contains("{" + key + "}")) {
          url = url.replace("{" + key + "}", args[i].toString());
        }  
        else if(command.method().compareTo(HttpMethod.POST_FILE) == 0 ||command.method().compareTo(HttpMethod.POST_IMG) == 0)
        {
          if(((HttpParam) para[0]).paramType().compareTo(ParamType.FILE) == 0)
          {
            String path = args[i].toString();
            fileMap.put(key, new File(path));
          }
          else
          {
            paraMap.put(key, args[i].toString()); 
          }
        }
        else {
          paraMap.put(key, args[i]);
        }
      }
    }

    final String callUrl = url;
    // new Handler() binds to the looper of the thread calling invoke, so that thread needs a
    // Looper, and the callback runs on it.
    final Handler eventHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        if(args[0] != null && args[0] instanceof IDataEvent)
        {
          @SuppressWarnings("unchecked")
          IDataEvent<Object> dataEvent = (IDataEvent<Object>)args[0];
          if(msg != null)
            dataEvent.onProcessFinish(msg.what, msg.obj);
        }
      }
    };
    TaskController.get().executeRunnableOnThread(new Runnable() {

      @Override
      public void run() {
        // what is 0 on success, -1 when the host cannot be resolved and 1 on any other exception;
        // result is null on failure.
        int what = 0;
        String result = null;
        try {

          if (command.method().compareTo(HttpMethod.GET) == 0) {
            result = httpInvoker.getString(callUrl, paraMap);
          }

        } catch (UnknownHostException e) {
          what = -1;
          result = null;
          // 无网络
        } catch (Exception e) {
          result = null;
          what = 1;
          e.printStackTrace();
        }
        eventHandler.obtainMessage(what, result).sendToTarget();
      }
    });

    return null;
  }
}
