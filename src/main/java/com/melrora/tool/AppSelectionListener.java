/*
 * Callback that receives the tool package's ServerConfig for the app that was chosen.
 */
package com.melrora.tool;

import com.melrora.tool.data.ServerConfig;

public interface AppSelectionListener {
	void onSelected(ServerConfig server);
}
