/*
 * Ordered list node of an element tree that also carries its own list type id. The typed getters
 * cast the child at an index to the expected node kind, and the value getters unwrap primitive
 * children through TypeUtil.
 */
package com.torneno.ps.plugins.typetransformer;

import com.torneno.ps.plugins.typetransformer.util.TypeUtil;

import java.util.ArrayList;
import java.util.List;

public class AppianList extends ArrayList<AppianElement> implements AppianElement {
  private static final long serialVersionUID = 5971991716674337985L;
  private long typeId;

  AppianList(final Long typeId) {
    this.typeId = typeId;
  }

  /**
   * Casts without checking, so a child of another kind throws ClassCastException. An index out of
   * range throws as in ArrayList.
   */
  public AppianList getList(final int index) {
    return (AppianList) get(index);
  }

  public <T> List<T> getList(final int index, final Class<T> clazz) {
    return TypeUtil.unwrapPrimitiveList(getList(index), clazz);
  }

  public AppianObject getObject(final int index) {
    return (AppianObject) get(index);
  }

  public AppianPrimitive getPrimitive(final int index) {
    return (AppianPrimitive) get(index);
  }

  public <T> T getValue(final int index, final Class<T> clazz) {
    return TypeUtil.castPrimitive(getPrimitive(index), clazz);
  }

  @Override
  public long getTypeId() {
    return typeId;
  }

  /**
   * Every child must be a primitive node. A null child, or a primitive holding no value, becomes a
   * null entry.
   */
  public <T> List<T> toList(final Class<T> clazz) {
    return TypeUtil.unwrapPrimitiveList(this, clazz);
  }
}
