/*
 * Stand-in for DSBridge's wendu.dsbridge.DWebView, which no registry serves: a WebView with JavaScript on whose page
 * can call the Java objects registered by namespace. One interface object, "_dsbridge", is added with
 * addJavascriptInterface; the page calls _dsbridge.call("namespace.method", arg) (no namespace: "method"), which
 * invokes that object's one-argument method annotated @JavascriptInterface with arg and returns its result as a
 * string (null if it returns nothing or no such method is registered).
 */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new ConcurrentHashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** The object the page sees as _dsbridge. */
    public final class Bridge {
        @JavascriptInterface
        public String call(String method, String arg) {
            return invoke(method, arg);
        }
    }

    /** Registers object under namespace (null: no namespace); its methods annotated @JavascriptInterface become callable. */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    private String invoke(String fullName, String arg) {
        int dot = fullName.lastIndexOf('.');
        Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : fullName.substring(0, dot));
        String name = fullName.substring(dot + 1);
        if (target == null) return null;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    Object result = method.invoke(target, arg);
                    return result == null ? null : String.valueOf(result);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        return null;
    }
}
