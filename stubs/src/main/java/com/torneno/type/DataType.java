// Stand-in for the host platform's type description: only what the library calls.
package com.torneno.type;

public interface DataType {
  String getName();

  boolean isListType();
}
