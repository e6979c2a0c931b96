package com.melrora.srcut.model;

/**
 * One app of the wall: iconUrl is its download url, level its numeric id, extra its icon's url,
 * path its name and summary its package name.
 */
public class ServerConfig {
  public String iconUrl;
  public String level;
  public String extra;
  public String path;
  public String summary;
}
