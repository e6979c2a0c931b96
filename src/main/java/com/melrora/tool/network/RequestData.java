/*
 * Describes one HTTP call: a URL, a method code, request headers and parameters, both kept in
 * insertion order. getBody form-encodes the parameters, and toString appends them to the URL as a
 * query for GET use.
 */
package com.melrora.tool.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.melrora.tool.util.Constants;
import com.melrora.tool.util.TextEncoder;

public class RequestData
{
  private boolean encode;
  private Map params;
  private Map headers;
  private int method;
  private String url;

  public RequestData(String url)
  {
    this.url = url;
    this.method = 0;
    this.params = new LinkedHashMap();
    this.headers = new LinkedHashMap();
  }

  public Map getHeaders()
  {
    return this.headers;
  }

  public void addHeader(String key, Object value)
  {
    // A repeated key replaces the earlier value rather than adding a second header.
    this.headers.put(key, value);
  }

  public int getMethod()
  {
    return this.method;
  }

  public String getUrl()
  {
    return this.url;
  }

  public String getBody()
  {
    if (this.params.isEmpty())
      return "";

    List nameValueParams = new ArrayList();

    Set keys = this.params.keySet();

    for (String key : (Set<String>)keys)
    {
      Object value = this.params.get(key);

      // Parameters with null values are left out of the body.
      if (value != null)
      {
        BasicNameValuePair item = new BasicNameValuePair(key, value.toString());

        nameValueParams.add(item);
      }
    }

    // For example a=1, b=null, c="x y" gives a=1&c=x+y with encode off, and toString then yields
    // /search?a=1&c=x+y for the URL /search.
    String query = URLEncodedUtils.format(nameValueParams, Constants.URL_ENCODING);

    if (this.encode) {
      query = TextEncoder.encode(query);
    }

    return query;
  }

  @Override
  public String toString()
  {
    String query = getBody();

    if (query.equals(""))
      return this.url;

    return this.url + "?" + query;
  }
}
