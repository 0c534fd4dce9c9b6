// Stand-in for the host platform's TypedValue: a value with its type id.
package com.torneno.suiteapi.type;

public class TypedValue {
  private final Long instanceType;
  private final Object value;

  public TypedValue(final long instanceType, final Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public Object getValue() {
    return value;
  }
}
