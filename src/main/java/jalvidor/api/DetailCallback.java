package jalvidor.api;

import java.io.IOException;

import jalvidor.model.Ledger;

/**
 * Outcome of MiningApi.fetchTokenRecords. Every failure arrives in onFailure: the server's code and message,
 * the HTTP status (200 unless the server answered with an error status), the raw body when it was
 * not JSON, or the IOException when the request did not complete. onFinish follows each outcome.
 */
public interface DetailCallback {

    void onSuccess(Ledger data);

    void onFailure(String code, String msg, int httpCode, String body, IOException exception);

    void onFinish();
}
