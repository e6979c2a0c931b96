/*
 * On any message, whatever its code, attaches the current static AppPanel.adapter to the panel's
 * grid again.
 */
package com.melrora.srcut.ui;

import android.os.Handler;
import android.os.Message;

class PanelRefreshHandler extends Handler
{
    final AppPanel panel;

    PanelRefreshHandler(AppPanel appPanel)
    {
        panel = appPanel;
    }
    
    public void handleMessage(Message message)
    {
        panel.gridView.setAdapter(AppPanel.adapter);
    }
}
