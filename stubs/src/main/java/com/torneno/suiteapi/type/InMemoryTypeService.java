// Stand-in for the host platform's type service: knows the built-in types the library names and
// the record types a caller registers.
package com.torneno.suiteapi.type;

import java.util.HashMap;
import java.util.Map;

public class InMemoryTypeService implements TypeService {
  private final Map<Long, Datatype> types = new HashMap<Long, Datatype>();
  private long nextId = 1000L;

  public InMemoryTypeService() {
    addSingle(1L, "Integer", 101L);
    addSingle(2L, "Decimal", 102L);
    addSingle(3L, "Text", 103L);
    addSingle(7L, "Date", 107L);
    addSingle(8L, "Time", 108L);
    addSingle(9L, "Date and Time", 109L);
    addSingle(26L, "Boolean", 126L);
    addSingle(57L, "Null", null);
    addSingle(94L, "Dictionary", 194L);
    addSingle(97L, "Structured List", 197L);
  }

  @Override
  public Datatype getType(final Long id) {
    return types.get(id);
  }

  /**
   * Registers a record type and a list type of it.
   * @return the record type's id
   */
  public Long registerRecordType(final String name, final NamedTypedValue... properties) {
    final long id = nextId;
    nextId += 2;
    add(id, name, id + 1, properties);
    return id;
  }

  private void addSingle(final long id, final String name, final Long listId) {
    add(id, name, listId, null);
  }

  /**
   * Adds a single type and, unless listId is null, its list type.
   */
  private void add(final long id, final String name, final Long listId, final NamedTypedValue[] properties) {
    types.put(id, new Datatype(id, name, listId, null, properties));
    if (listId != null) {
      types.put(listId, new Datatype(listId, "List of " + name, null, id, null));
    }
  }
}
