/*
 * Holds the app-specific permission name that guards push messages.
 */
package com.synenia.project;

public final class Permissions {
  public static final class JPushPermissions {
    public static final String JPUSH_MESSAGE_PERMISSION = "com.synenia.project.permission.JPUSH_MESSAGE";
  }
}
