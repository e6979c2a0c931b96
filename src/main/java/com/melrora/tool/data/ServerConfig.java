/*
 * Public fields with no checks. Each stays null until it is set.
 */
package com.melrora.tool.data;

/**
 * One app of the list: its cache folder, icon url, title and summary.
 */
public class ServerConfig {
	public String folderName;
	public String iconUrl;
	public String title;
	public String summary;
}
