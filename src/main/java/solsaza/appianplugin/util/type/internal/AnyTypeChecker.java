/*
 * Type check that accepts every type id, with no lookup or restriction.
 */
package solsaza.appianplugin.util.type.internal;

public class AnyTypeChecker implements TypeChecker {

    @Override
    public boolean isTypeValid(long typeId) {
        return true;
    }
}
