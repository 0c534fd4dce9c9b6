/*
 * Map node of an element tree, keyed by property name and carrying its own type id. Insertion
 * order is kept, and this fixes the order in which a tree walk visits properties. The getters cast
 * the stored value to the expected node kind, and the value getters unwrap primitives through
 * TypeUtil.
 */
package com.torneno.ps.plugins.typetransformer;

import com.torneno.ps.plugins.typetransformer.util.TypeUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class AppianObject extends
LinkedHashMap<String, AppianElement> implements AppianElement {
  private static final long serialVersionUID = 5971991716674337985L;
  private long typeId;

  AppianObject(final Long typeId) {
    this.typeId = typeId;
  }

  public AppianList getList(final String property) {
    // Returns null for an absent property. A present value of another node kind throws
    // ClassCastException.
    return (AppianList) get(property);
  }

  public <T> List<T> getList(final String property, final Class<T> clazz) {
    return TypeUtil.unwrapPrimitiveList(getList(property), clazz);
  }

  public AppianObject getObject(final String property) {
    return (AppianObject) get(property);
  }

  public AppianPrimitive getPrimitive(final String property) {
    return (AppianPrimitive) get(property);
  }

  public <T> T getValue(final String property, final Class<T> clazz) {
    // Yields null when the property is missing or its primitive holds no value.
    return TypeUtil.castPrimitive(getPrimitive(property), clazz);
  }

  @Override
  public long getTypeId() {
    return typeId;
  }
}
