// Stand-in for the host platform's NamedTypedValue: a record property's name and type id.
package com.torneno.suiteapi.type;

public class NamedTypedValue {
  private final String name;
  private final Long instanceType;

  public NamedTypedValue(final String name, final long instanceType) {
    this.name = name;
    this.instanceType = instanceType;
  }

  public String getName() {
    return name;
  }

  public Long getInstanceType() {
    return instanceType;
  }
}
