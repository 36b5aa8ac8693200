// Replacement for DSBridge (wendu.dsbridge), no registry serves it: a WebView whose page calls
// native methods by "namespace.method" through the "_dsbridge" JavaScript interface, and which
// calls the page's handlers (callHandler).
//
// Page to native: _dsbridge.call("namespace.method", JSON.stringify({data: arg, _dscbstub: "cbName"}))
// reaches the @JavascriptInterface method(Object arg, CompletionHandler handler) of the object added
// with addJavascriptObject(object, "namespace"); the call returns {"code":0} (or code -1 and the
// error); handler.complete(value) runs window.cbName(value) in the page and deletes it.
// Native to page: callHandler(name, args) runs
// window._handleMessageFromNative({"method": name, "callbackId": n, "data": "[args as JSON]"}).
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new PageInterface(), "_dsbridge");
    }

    /** The "_dsbridge" object the page calls. */
    public class PageInterface {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return DWebView.this.call(methodName, argStr);
        }
    }

    public void addJavascriptObject(Object object, String namespace) {
        namespaces.put(namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        JSONArray data = new JSONArray();
        for (Object arg : args) {
            data.put(arg);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("method", method).put("callbackId", ++callId).put("data", data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        evaluate("window._handleMessageFromNative(" + message + ");");
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            int dot = methodName.lastIndexOf('.');
            Object target = namespaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            if (target == null) {
                throw new NoSuchMethodException(methodName);
            }
            // Only the two-parameter (Object, CompletionHandler) signature is looked up, so a
            // one-parameter synchronous method, which DSBridge itself calls and whose return value
            // it sends back in the call's result, ends here in code -1 with a
            // NoSuchMethodException.
            Method method = target.getClass().getMethod(methodName.substring(dot + 1), Object.class, CompletionHandler.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new NoSuchMethodException(methodName);
            }
            JSONObject arg = new JSONObject(argStr);
            method.invoke(target, arg.opt("data"), new PageCallback(arg.optString("_dscbstub", null)));
            ret.put("code", 0);
        } catch (Exception e) {
            try {
                ret.put("code", -1).put("data", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (JSONException ignored) {
            }
        }
        return ret.toString();
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private class PageCallback implements CompletionHandler<Object> {
        private final String callbackName;

        PageCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void complete(Object retValue) {
            if (callbackName == null) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", 0).put("data", retValue);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            evaluate("window." + callbackName + " && window." + callbackName + "(" + ret + ".data);"
                    + " delete window." + callbackName + ";");
        }

        @Override
        public void complete() {
            complete(null);
        }
    }
}
