/*
 * Common type of list, object and primitive nodes, exposing only the type id each node was created
 * with.
 */
package com.torneno.ps.plugins.typetransformer;

public interface AppianElement {
  public long getTypeId();
}
