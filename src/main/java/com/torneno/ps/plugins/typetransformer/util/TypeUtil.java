/*
 * Static helpers that pull plain Java values out of primitive nodes, one at a time or for a whole
 * list, cast to a requested class.
 */
package com.torneno.ps.plugins.typetransformer.util;

import com.torneno.ps.plugins.typetransformer.AppianElement;
import com.torneno.ps.plugins.typetransformer.AppianPrimitive;

import java.util.ArrayList;
import java.util.List;

public class TypeUtil {
  /**
   * Keeps order and size. Each child must be a primitive node, and null or valueless ones become
   * null entries.
   */
  public static <T> List<T> unwrapPrimitiveList(final List<AppianElement> list, final Class<T> clazz) {
    List<T> tgt = new ArrayList<T>();
    for (final AppianElement element : list) {
      tgt.add(castPrimitive((AppianPrimitive) element, clazz));
    }
    return tgt;
  }

  public static <T> T castPrimitive(final AppianPrimitive primitive, final Class<T> clazz) {
    if (primitive == null || primitive.isNull()) {
      return null;
    }

    // Throws ClassCastException when the stored value is not an instance of clazz; no numeric or
    // date conversion is done.
    return clazz.cast(primitive.getValue());
  }
}
