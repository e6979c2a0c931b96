/*
 * Caches the launcher-category activities and their package names in static lists on the first
 * load call. Later calls return at once.
 */
package com.melrora.srcut.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's launcher entries, loaded once; the grid's first row shows them.
 */
public class LauncherApps {
  public static List launcherActivities;
  public static List packageNames;

  public static synchronized void load(Context context) {
    // launcherActivities is assigned only after packageNames is filled, so non-null means both
    // lists are ready. synchronized stops two first calls from querying twice.
    if (launcherActivities != null)
      return;
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
    packageNames = new ArrayList();
    for (ResolveInfo info : activities)
      packageNames.add(info.activityInfo.packageName);
    launcherActivities = activities;
  }
}
