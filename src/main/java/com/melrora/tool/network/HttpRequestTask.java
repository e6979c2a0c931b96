/*
 * Runs a request once over Apache HttpClient on the calling thread, moving it through the status
 * codes of its base class. execute checks canStart and connectivity, builds a fresh client with
 * timeouts and an optional proxy, and sends a GET or POST with the request's headers. It then
 * stores the response headers, content stream and final status. cancel shuts that client down from
 * any thread and marks the request failed.
 */
package com.melrora.tool.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import com.melrora.tool.util.Constants;

public class HttpRequestTask extends AbstractRequest
{
  private HttpClient client;

  public HttpRequestTask(Context context, RequestData request)
  {
    super(context, request);
  }

  @Override
  public boolean execute()
  {
    if (!canStart())
      return false;
    if (!isNetworkAvailable())
    {
      setStatus(-4);
      return false;
    }
    setError(null);
    // Marked running before the client exists, which makes canStart false for any other caller
    // from here on.
    setStatus(-2);
    this.client = new DefaultHttpClient();

    // Seconds become milliseconds for both connect and read, so the default 30.0 gives 30000; zero
    // or less keeps the client's own defaults.
    float timeout = getTimeout();

    if(timeout > 0){
    	this.client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (int) (timeout*1000));
    	this.client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int) (timeout*1000));
    }
    ProxyHost proxy = getProxy();
    if (proxy != null)
    {
      HttpHost proxyHost = new HttpHost(proxy.getHost(), proxy.getPort(), Constants.PROXY_SCHEME);

      this.client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
    }

    RequestData requestData = getRequest();
    HttpUriRequest httpRequest;
    // Method 0 sends a GET with the parameters in the query string through toString; any other
    // value posts them as the body to the bare URL.
    if (requestData.getMethod() == 0)
    {
      httpRequest = new HttpGet(requestData.toString());
    }
    else
    {
      httpRequest = new HttpPost(requestData.getUrl());
      try {
		((HttpPost)httpRequest).setEntity(new StringEntity(requestData.getBody()));
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
    }

    Map headers = requestData.getHeaders();

    // Each header value is sent as its toString form, in the map's iteration order.
    for (Map.Entry entry : (Set<Map.Entry>)headers.entrySet())
    {
      httpRequest.addHeader(entry.getKey().toString(), entry.getValue().toString());
    }
    try
    {
      HttpResponse response = this.client.execute(httpRequest);

      int statusCode = response.getStatusLine().getStatusCode();

      Header[] headerArray = response.getAllHeaders();
      // Header names are case-insensitive in HTTP, so lookups such as "Content-Range" match any
      // casing the server sends.
      Map<String,String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      for(Header header : headerArray)
    	  responseHeaders.put(header.getName(), header.getValue());
      setHeaders(responseHeaders);
      // An answer without a body, such as 204, has no entity and leaves the content null.
      setContent(response.getEntity() == null ? null : response.getEntity().getContent());

      // Any 2xx code counts as success and is reported as 200; other codes are marked failed (-3)
      // and return false.
      if (("" + statusCode).startsWith("2"))
      {
    	  setStatus(200);
    	  return true;
      }
      setStatus(-3);
    }
    catch (OutOfMemoryError oom)
    {
      // Out of memory is reported as failure with no stored error, so getError returns null for
      // it.
      setError(null);
      setStatus(-3);
    }
    catch (Exception e)
    {
      setError(e);
      setStatus(-3);
     
    }

    return false;
    
  }

  @Override
  public void cancel()
  {
    // Nothing to stop when idle, failed or offline; only a running or succeeded request is torn
    // down.
    if (canStart())
      return;
    // Shutting the connection manager aborts the client's connections, including one an execute on
    // another thread is still using.
    if (this.client != null)
      this.client.getConnectionManager().shutdown();
    setHeaders(null);
    // The stored stream is dropped, so a caller must take the content before cancel or reset.
    setContent(null);
    setError(null);
    setStatus(-3);
  }
}
