/*
 * Holds the shared state of one network request: its data, a status code, the response headers,
 * content and error, and an optional listener. Subclasses implement execute and cancel and report
 * through the protected setters. Status -1 means idle or pending, -2 running, -3 failed or
 * cancelled, -4 no network and 200 success, and canStart gates execution on these codes. The
 * ConnectivityManager is used to check for a network and to pick a carrier proxy.
 */
package com.melrora.tool.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;

import com.melrora.tool.util.Constants;

public abstract class AbstractRequest
{
  private InputStream content;
  private Exception error;
  private Map headers;
  private int status;
  private float timeoutSeconds;
  protected Context context;
  private ProxyHost proxy;
  private RequestData request;
  private StatusListener listener;

  public AbstractRequest(Context context, RequestData request)
  {
    this.context = context;
    this.request = request;
    // Starts idle (-1) so a new request may run; no listener is set yet, so nothing is notified.
    this.status = -1;
    this.timeoutSeconds = 30.0F;
  }

  protected void setStatus(int status)
  {
    // Listeners hear only real changes, so setting the same status twice notifies once.
    if (status == this.status) return;

    this.status = status;

    if (this.listener != null)
      this.listener.onStatusChanged(this, status);
  }

  public void setListener(StatusListener listener)
  {
    this.listener = listener;
  }

  protected void setContent(InputStream content)
  {
    this.content = content;
  }

  protected void setError(Exception error)
  {
    this.error = error;
  }

  protected void setHeaders(Map headers)
  {
    this.headers = headers;
  }

  public abstract boolean execute();

  public abstract void cancel();

  /**
   * Running (-2) and success (200) block a new start, so a succeeded request needs reset or a new
   * submit first.
   */
  public boolean canStart()
  {
    switch (this.status)
    {
    case -1:
    case -3:
    case -4:
      return true;
    }

    return false;
  }

  public RequestData getRequest()
  {
    return this.request;
  }

  public void reset()
  {
    cancel();

    // Set directly, so the listener is not told of the return to -1 after the -3 that cancel may
    // report.
    this.status = -1;
  }

  public InputStream getContentStream()
  {
    return this.content;
  }

  public Map getHeaders()
  {
    return this.headers;
  }

  public int getStatus()
  {
    return this.status;
  }

  public Exception getError()
  {
    return this.error;
  }

  public float getTimeout()
  {
    return this.timeoutSeconds;
  }

  public ProxyHost getProxy()
  {
    if (this.proxy != null)
    {
      return this.proxy;
    }
    try
    {
      ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

      if (networkInfo != null)
      {
        String info = networkInfo.getExtraInfo();

        // Case-sensitive match on the active network's extra info; a match routes through the
        // default proxy host on port 80.
        if ((Constants.DEFAULT_PROXY_APN_FIRST.equals(info)) || (Constants.DEFAULT_PROXY_APN_SECOND.equals(info)) || (Constants.DEFAULT_PROXY_APN_THIRD.equals(info)) || (Constants.DEFAULT_PROXY_APN_FOURTH.equals(info)))
        {
          return new ProxyHost(Constants.DEFAULT_PROXY_HOST, 80);
        }

        if (Constants.ALTERNATE_PROXY_APN.equalsIgnoreCase(info))
          return new ProxyHost(Constants.ALTERNATE_PROXY_HOST, 80);
      }
    }
    catch (Exception e)
    {
    }

    // Reached when no APN matched or the lookup threw; the field was null at the top, so this
    // returns null.
    return this.proxy;
  }

  public boolean isNetworkAvailable()
  {
      // Starts true, so if the connectivity query throws, the network is assumed present and the
      // request still runs.
      boolean result = true;
      try
      {
        ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        result = networkInfo != null;
      }
      catch (Exception e)
      {
      }

      return result;
  }
}
