/*
 * A plain GridView subclass that adds nothing beyond its constructor.
 */
package com.melrora.srcut.ui;

import android.content.Context;
import android.widget.GridView;

public class AppGrid extends GridView {

  public AppGrid(Context context) {
    super(context);
  }

}
