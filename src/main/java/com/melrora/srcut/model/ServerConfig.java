/*
 * Plain holder of one app's strings. LoadTask fills it, and taps and downloads read it.
 */
package com.melrora.srcut.model;

/**
 * One app of the wall.
 */
public class ServerConfig {
  public String downloadUrl;
  public String id;
  public String iconUrl;
  public String name;
  public String packageName;
}
