/*
 * Looks up a type's display name through the TypeService and returns the placeholder "(Unkown)"
 * when the service has no type for the id.
 */
package solsaza.appianplugin.util.type;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.DataType;

public class TypeUtils {
    public static String getSafeTypeDisplayName(long typeId, TypeService typeService) {
        DataType type = typeService.getType(typeId);

        if (type != null) {
            return type.getName();
        } else {
            return "(Unkown)";
        }
    }
}
