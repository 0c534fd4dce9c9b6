package solsaza.appianplugin.util.type.internal;

import java.util.Collection;

/**
 * Used to validate that a given type matches any one of the passed typeIds
 */
public class IdListTypeChecker implements TypeChecker {

    private final Collection<Long> typeIds;

    public IdListTypeChecker(Collection<Long> typeIds) {
        // Keeps the caller's collection itself, so later changes to it change which ids pass.
        this.typeIds = typeIds;
    }

    @Override
    public boolean isTypeValid(long typeId) {
        return typeIds.contains(typeId);
    }
}
