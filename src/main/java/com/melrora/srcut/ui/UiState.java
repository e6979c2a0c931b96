/*
 * Holds the activity and panel that MessageHandler reads for messages 2, 4, 5 and 6, plus a static
 * handler that sends messages to it.
 */
package com.melrora.srcut.ui;

import android.app.Activity;
import android.os.Handler;

public class UiState {
  public static Handler handler = new MessageHandler();

  static Activity activity = null;

  static AppPanel panel = null;

  public static Activity getActivity() {
    return activity;
  }

  public static void setActivity(Activity activity) {
    UiState.activity = activity;
  }
public static void setPanel(AppPanel panel) {
    UiState.panel = panel;
  }
}
