// Replacement for the update-dialog library's UpdateAppBean (com.vector.update_app): what the
// app's parse found; the setters keep the short names the app calls.
package com.vector.update_app;

public class UpdateAppBean {
    String update;
    String newVersion;
    String apkFileUrl;
    String updateLog;
    boolean constraint;

    /** "Yes" when there is an update. */
    public void b(String update) {
        this.update = update;
    }

    /** The new version's name. */
    public void c(String newVersion) {
        this.newVersion = newVersion;
    }

    /** Where the APK is downloaded from. */
    public void d(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    /** What is new. */
    public void e(String updateLog) {
        this.updateLog = updateLog;
    }

    /** Whether the update is forced. */
    public void b(boolean constraint) {
        this.constraint = constraint;
    }
}
