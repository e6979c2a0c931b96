/*
 * Static state shared by LoadTask and the download UI. ready turns true only after a list is
 * parsed, and updateProgress reads the url-keyed maps.
 */
package com.melrora.srcut.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared state of the app wall. The maps hold each cell's progress bar, label and percent text
 * under the app's download url.
 */
public class AppState {
  public static boolean ready;
  public static Map progressBars = new HashMap();
  public static Map labels = new HashMap();
  public static Map percentViews = new HashMap();
}
