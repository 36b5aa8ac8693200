package jalvidor.api;

import java.io.IOException;

import jalvidor.entity.ResultBase;

import okhttp3.Call;

/**
 * Outcome of one MiningApi request, delivered on the main thread. Exactly one of the first five
 * methods is called, followed by onFinish.
 */
public interface JsonCallback<T extends ResultBase> {

    void onSuccess(T result);

    /** The server answered with a retCode other than "0". */
    void onFailure(String code, String msg);

    /** The body did not pass the brace check; the raw body is handed on. */
    void onJSONFormatError(String body);

    /** The server answered with an HTTP error status. */
    void onError(int httpCode);

    /** The request did not complete. */
    void onException(Call call, IOException exception);

    void onFinish();
}
