package solsaza.appianplugin.util.type.internal;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.DataType;

/**
 * Used to validate that a given type is a 'list'
 */
public class ListTypeChecker implements TypeChecker {

    private final TypeService typeService;

    public ListTypeChecker(TypeService typeService) {
        this.typeService = typeService;
    }

    @Override
    public boolean isTypeValid(long typeId) {
        // Every call queries the type service again; nothing is cached between checks.
        final DataType type = typeService.getType(typeId);
        // Only list types pass; an id the type service doesn't know is no list.
        return type != null && type.isListType();
    }
}
