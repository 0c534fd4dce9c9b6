// Stand-in for the host platform's TypeService: only what the library calls.
package com.torneno.suiteapi.type;

public interface TypeService {
  /**
   * @return the type with this id, or null for an id it does not know
   */
  Datatype getType(Long id);
}
