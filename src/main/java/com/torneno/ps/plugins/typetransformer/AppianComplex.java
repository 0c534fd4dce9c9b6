/*
 * Holds a record value whose property names and declared type ids are fixed when it is built.
 * Every declared property starts out as null. put rejects names that were not declared and
 * elements whose type id differs from the declared one.
 */
package com.torneno.ps.plugins.typetransformer;

import com.torneno.suiteapi.type.NamedTypedValue;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public class AppianComplex extends AppianObject {
  private static final long serialVersionUID = 698342405174966682L;
  /**
   * Declared type id for each property name, filled once by the constructor and read by put to
   * check each assignment.
   */
  private Map<String, Long> types = new HashMap<String, Long>();

  AppianComplex(final Long typeId, final NamedTypedValue[] ntvs) {
    super(typeId);

    for (final NamedTypedValue ntv : ntvs) {
      types.put(ntv.getName(), ntv.getInstanceType());
      // Calls super.put because this class's put would reject a name that is not yet a key. This
      // is what makes containsKey true for every declared property.
      super.put(ntv.getName(), null);
    }
  }

  public Long getType(final String property) {
    return types.get(property);
  }

  /**
   * Overridden to validate property and value
   * @throws InvalidParameterException if the property or value is invalid
   */
  @Override
  public AppianElement put(final String property, final AppianElement element) {
    if (!containsKey(property)) {
      throw new InvalidParameterException(String.format("Invalid property %s", property));
    }

    // A null element clears a property with no type check. For example, a property declared with
    // type 3 given an element of type 1 fails with "Expected 3 but found 1".
    if (element != null && element.getTypeId() != types.get(property).longValue()) {
      throw new InvalidParameterException(String.format("Expected %d but found %d", types.get(property), element.getTypeId()));
    }

    return super.put(property, element);
  }
}
