package com.torneno.ps.plugins.typetransformer;

/**
 * Leaf node holding one value, such as text, a number, a boolean or a date. The value is kept as
 * given; no conversion is done.
 */
public class AppianPrimitive implements AppianElement {
  private long typeId;
  private Object value;

  AppianPrimitive(final Long typeId) {
    this.typeId = typeId;
  }

  @Override
  public long getTypeId() {
    return typeId;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(final Object value) {
    this.value = value;
  }

  public boolean isNull() {
    return value == null;
  }

  /**
   * Returns the value as text, or null when the value is null.
   */
  public String getString() {
    return value == null ? null : value.toString();
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
