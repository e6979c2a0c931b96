/*
 * Puts the activity and a new AppPanel into UiState before the panel becomes the content view,
 * then posts message 6 on UiState.handler. showMainView uses the panel set here, so start must run
 * first.
 */
package com.melrora.srcut;

import android.app.Activity;

import com.melrora.srcut.ui.AppPanel;
import com.melrora.srcut.ui.UiState;

/**
 * The start of the app wall: shows the panel in the activity, then loads the app list.
 */
public class Sta {
  private static AppPanel panel;

  public static void start(Activity activity) {
    UiState.setActivity(activity);
    panel = new AppPanel(activity);
    UiState.setPanel(panel);
    activity.setContentView(panel);
    UiState.handler.sendEmptyMessage(6);
  }

  public static void showMainView() {
    panel.showContent();
  }
}
