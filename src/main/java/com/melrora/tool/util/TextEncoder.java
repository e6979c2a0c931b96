/*
 * Wraps Android's Base64 for strings.
 */
package com.melrora.tool.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class TextEncoder
{
  /**
   * Base64 of the text's UTF-8 bytes, on one line.
   */
  public static String encode(String text)
  {
    // NO_WRAP leaves out the line breaks the default flags add every 76 characters. For example,
    // hi encodes to aGk=.
    return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }
}
