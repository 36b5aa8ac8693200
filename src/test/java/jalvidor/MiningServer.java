package jalvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jalvidor.api.MiningApi;
import jalvidor.widget.DTToast;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Mining server for the screen tests: answers each call (its method query, else its path) with set data, else 404. */
public class MiningServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public MiningServer() throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(this);
        server.start();
        MiningApi.setBaseUrl(server.url("/").toString());
    }

    /** Answers the call with retCode "0" and the given data JSON. */
    public MiningServer ok(String call, String data) {
        bodies.put(call, "{\"code\":\"0\",\"message\":\"ok\",\"data\":" + data + "}");
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String body = bodies.get(call(request.getRequestUrl()));
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }

    private static String call(HttpUrl url) {
        String method = url.queryParameter("method");
        return method != null ? method : url.encodedPath().substring(1);
    }

    /** The last request of the call, waiting for it; fails after 5 s. */
    public HttpUrl request(String call) {
        HttpUrl[] found = new HttpUrl[1];
        await(() -> {
            for (RecordedRequest r : requests) {
                if (call.equals(call(r.getRequestUrl()))) found[0] = r.getRequestUrl();
            }
            return found[0] != null;
        });
        return found[0];
    }

    public int count(String call) {
        return (int) requests.stream().filter(r -> call.equals(call(r.getRequestUrl()))).count();
    }

    /** Runs the main looper, its clock going on 10 ms a turn, until the condition holds; fails after 5 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialogs of the activity's dialog fragments (DTDialog's among them). */
    public static List<Dialog> dialogs(FragmentActivity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null) dialogs.add(dialog);
        }
        return dialogs;
    }

    /** A view of the showing DTDialog that holds the id. */
    public static View dialogView(FragmentActivity activity, int id) {
        for (Dialog dialog : dialogs(activity)) {
            View view = dialog.findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** The text DTToast shows last. */
    public static String toast(Context context) {
        try {
            Field field = DTToast.class.getDeclaredField("mTextView");
            field.setAccessible(true);
            return ((TextView) field.get(DTToast.getInstance(context))).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops the server and drops DTToast's singleton, which would hold this test's window manager. */
    public void close() throws Exception {
        com.synenia.project.Settle.requests();
        server.shutdown();
        try {
            Field instance = DTToast.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
