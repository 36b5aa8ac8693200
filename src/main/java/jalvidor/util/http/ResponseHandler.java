package jalvidor.util.http;

import java.io.IOException;

import okhttp3.Call;

/**
 * Outcome of one RequestCall, delivered on the main thread: exactly one method is called.
 */
public interface ResponseHandler {

    /** The server answered 2xx; data is the body as a String. */
    void onSuccess(Object data);

    /** The server answered with another status. */
    void onError(int responseCode);

    /** The request did not complete (no connection, timeout, body not readable). */
    void onException(Call call, IOException exception);
}
