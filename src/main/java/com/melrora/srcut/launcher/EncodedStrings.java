/*
 * Text used for download paths, messages and the notification. Each value equals its own field
 * name.
 */
package com.melrora.srcut.launcher;

/**
 * The hidden string table; each value is its own name.
 */
public class EncodedStrings {
  public static final String textConstant016 = "textConstant016";
  /**
   * Folder prefix for downloads. startDownload appends the app id and a slash to it.
   */
  public static final String textConstant033 = "textConstant033";
  public static final String textConstant034 = "textConstant034";
  public static final String textConstant052 = "textConstant052";
  public static final String textConstant119 = "textConstant119";
  public static final String textConstant120 = "textConstant120";
  public static final String textConstant121 = "textConstant121";
  /**
   * Dialog message and button text for the no-network dialog; 121 is the button.
   */
  public static final String textConstant122 = "textConstant122";
  public static final String textConstant123 = "textConstant123";
  /**
   * Posted as message 3 when the app list cannot be read.
   */
  public static final String textConstant124 = "textConstant124";
  public static final String textConstant125 = "textConstant125";
  /**
   * Used as both the notification channel id and its visible name.
   */
  public static final String textConstant126 = "textConstant126";
  public static final String textConstant127 = "textConstant127";
}
