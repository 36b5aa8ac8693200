/*
 * Subclass that keeps all of WebActivity's behavior under a separate activity class.
 */
package com.synenia.project.act;

public class WebLandscapeActivity extends WebActivity {
}
