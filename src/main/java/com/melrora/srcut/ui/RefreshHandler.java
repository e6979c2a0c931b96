/*
 * On any message, tells its adapter the data changed, so the grid redraws its cells with current
 * values.
 */
package com.melrora.srcut.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
    final AppListAdapter adapter;

    RefreshHandler(AppListAdapter appListadapter)
    {
        adapter = appListadapter;
    }

    public void handleMessage(Message message)
    {
        adapter.notifyDataSetChanged();
    }
}
