/*
 * Receives each page title the web view reports.
 */
package com.synenia.project.library.view;

public interface WebViewCallBack {
    void onTitleChange(String title);
}
