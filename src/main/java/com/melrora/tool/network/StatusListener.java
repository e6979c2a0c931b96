/*
 * Callback told of each actual status change, on the changing thread.
 */
package com.melrora.tool.network;

public interface StatusListener
{
  void onStatusChanged(AbstractRequest request, int status);
}
