/*
 * Defines one predicate that decides whether a numeric type id passes a check.
 */
package solsaza.appianplugin.util.type.internal;

public interface TypeChecker {
    boolean isTypeValid(long typeId);
}
