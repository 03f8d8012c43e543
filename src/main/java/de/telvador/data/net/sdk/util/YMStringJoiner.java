/*
 * Joins strings and builds key=value query strings. joinParams turns each map entry into a pair,
 * expanding YMAttachments through toAttachmentsString and optionally URI-encoding the value, and
 * then joins the pairs with '&'.
 */
package de.telvador.data.net.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import de.telvador.data.net.sdk.api.model.YMAttachments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class YMStringJoiner {

  public static String join(String[] array, String delimiter) {
    return join(Arrays.asList(array), delimiter);
  }

  public static String join(Collection<?> collection, String delimiter) {
    return TextUtils.join(delimiter, collection);
  }

  /**
   * Only values are encoded, never keys, and pairs follow the map's iteration order. For example,
   * {q="a b", n=2} with encoding gives "q=a%20b&n=2". A null value becomes the text "null" through
   * String.valueOf.
   */
  public static String joinParams(Map<String, ?> params, boolean paramsEncode) {
    final List<String> resultParams = new ArrayList<>(params.size());

    for (Map.Entry<String, ?> entry : params.entrySet()) {
      Object value = entry.getValue();

      if (value instanceof YMAttachments) {
        value = ((YMAttachments) value).toAttachmentsString();
      }

      resultParams.add(String.format("%s=%s", entry.getKey(), paramsEncode ? Uri.encode(
          String.valueOf(value)) : String.valueOf(value)));
    }

    return YMStringJoiner.join(resultParams, "&");
  }

  public static String joinParams(Map<String, ?> params) {
    return joinParams(params, false);
  }

  public static String joinUriParams(Map<String, ?> params) {
    return joinParams(params, true);
  }
}
