/*
 * Query strings for the app's API methods, which are appended to the base host, and two integer
 * codes.
 */
package com.synenia.project.base;

public class Constants {
    public static final String resourceUpdate = "?v=1.0&method=app.resourceUpdate";
    public static final String appurl = "?v=1.0&method=index.appurl";

    /**
     * CommentActivity sends to one of these two methods, depending on its "pagetype" extra.
     */
    public static final String token_addComment = "?v=1.1&method=market.addComment";
    public static final String news_addComment = "?v=1.1&method=news.addComment";

    public static final int CommentCode = 99;
    public static final int SplashCode = 98;
}
