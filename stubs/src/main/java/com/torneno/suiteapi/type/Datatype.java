// Stand-in for the host platform's Datatype: only what the library calls.
package com.torneno.suiteapi.type;

import com.torneno.type.DataType;

public class Datatype implements DataType {
  private final Long id;
  private final String name;
  private final Long list;
  private final Long typeof;
  private final NamedTypedValue[] instanceProperties;

  /**
   * @param list id of this type's list type, null for a list type
   * @param typeof a list type's item type, null for a single type
   * @param instanceProperties a record type's properties, null for any other type
   */
  Datatype(final Long id, final String name, final Long list, final Long typeof,
      final NamedTypedValue[] instanceProperties) {
    this.id = id;
    this.name = name;
    this.list = list;
    this.typeof = typeof;
    this.instanceProperties = instanceProperties;
  }

  public Long getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isListType() {
    return typeof != null;
  }

  public boolean isRecordType() {
    return instanceProperties != null;
  }

  public Long getList() {
    return list;
  }

  public Long getTypeof() {
    return typeof;
  }

  public NamedTypedValue[] getInstanceProperties() {
    return instanceProperties;
  }
}
