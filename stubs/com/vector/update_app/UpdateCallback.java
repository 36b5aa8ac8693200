// Replacement for the update-dialog library's UpdateCallback (com.vector.update_app): the app
// parses the server's answer (a) and decides what to do with a new version (hasNewApp).
package com.vector.update_app;

public abstract class UpdateCallback {
    /** Parses the server's answer. */
    protected abstract UpdateAppBean a(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
    }
}
