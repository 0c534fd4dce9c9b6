/*
 * Converts TypedValues, or elements already converted, into plain Java forms such as dictionary
 * maps, element lists and strings, after checking type and presence. Every conversion goes through
 * checkTypeAndMandatory. That method first turns null-like input into null: type 57, an empty type
 * 97 list, a null primitive or an empty type 3 string. It then type-checks whatever non-null value
 * remains and finally applies the MandatorySpec rule. The TypedValue overloads convert through the
 * AppianTypeFactory and delegate to the element overloads. The TypeService supplies list-type
 * checks and the actual type name used in error messages.
 */
package solsaza.appianplugin.util.type;

import com.torneno.ps.plugins.typetransformer.AppianElement;
import com.torneno.ps.plugins.typetransformer.AppianList;
import com.torneno.ps.plugins.typetransformer.AppianPrimitive;
import com.torneno.ps.plugins.typetransformer.AppianTypeFactory;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import solsaza.appianplugin.util.type.internal.AnyTypeChecker;
import solsaza.appianplugin.util.type.internal.IdListTypeChecker;
import solsaza.appianplugin.util.type.internal.ListTypeChecker;
import solsaza.appianplugin.util.type.internal.TypeChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A type conversion class that can be used to convert from TypedValue to the AppianElement-based
 * type system. The methods will return null if a value is
 * not mandatory and has not been found. At the same time, handling is also provided such that the
 * method will return null if a value is mandatory and is a value that translates to null e.g.
 * an empty array, null value or empty string.
 *
 * This class also provides *some* methods for converting types for convenience
 *
 */
public class AppianTypeConverter {
    private final AppianTypeFactory typeFactory;

    private final TypeService typeService;

    /**
     * MANDATORY and NON_NULL_MANDATORY both reject a missing Java null element; only
     * NON_NULL_MANDATORY also rejects a null-like value such as an empty string.
     */
    public enum MandatorySpec {
        /** This is mandatory. If the value is not supplied or null, an exception should be thrown */
        NON_NULL_MANDATORY,

        /** This is mandatory. If no value is supplied but null (or a value that translates to null)
         * can be supplied, this is OK
         */
        MANDATORY,

        /** This is optional. If no value is supplied or null, this is OK */
        OPTIONAL;
    }

    public AppianTypeConverter(AppianTypeFactory typeFactory, TypeService typeService) {
        this.typeFactory = typeFactory;
        this.typeService = typeService;
    }

    public Map<String, AppianElement> toDictionary(TypedValue typedValue, MandatorySpec mandatorySpec,
            String context) {
        AppianElement element = toAppianElement(typedValue);
        return toDictionary(element, mandatorySpec, context);
    }

    public List<AppianElement> toListFromListOrSingleItem(TypedValue typedValue, MandatorySpec mandatorySpec,
            String context) {
        AppianElement element = toAppianElement(typedValue);
        return toListFromListOrSingleItem(element, mandatorySpec, context);
    }

    public List<AppianElement> toList(TypedValue typedValue, MandatorySpec mandatorySpec, String context) {
        AppianElement element = toAppianElement(typedValue);
        return toList(element, mandatorySpec, context);
    }

    /**
     * Null passes through without reaching the factory, so checkMandatory can tell a missing value
     * from a null-like one.
     */
    private AppianElement toAppianElement(TypedValue typedValue) {
        if (typedValue != null) {
            return typeFactory.toAppianElement(typedValue);
        }

        return null;
    }

    public Map<String, AppianElement> toDictionary(AppianElement element, MandatorySpec mandatorySpec,
            String context) {
        // The cast relies on a type 94 element implementing Map<String, AppianElement>. A
        // null-like or allowed missing value returns null.
        element = checkTypeAndMandatory(94L, "dictionary", mandatorySpec, element,
            context);
        return (Map<String, AppianElement>) element;
    }

    public List<Map<String, AppianElement>> toDictionaryList(AppianElement element, MandatorySpec mandatorySpec,
            String context) {
        // Each item is converted with OPTIONAL, so a null-like item adds a null entry, while a
        // non-dictionary item throws with its index in the context. A null-like list that the spec
        // allows yields an empty list, not null.
        element = checkTypeAndMandatory(194L, "dictionary list", mandatorySpec,
            element, context);
        List<Map<String, AppianElement>> dictList = new ArrayList<Map<String, AppianElement>>();

        if (element != null) {
            AppianList list = (AppianList) element;

            for (int i = 0; i < list.size(); i++) {
                AppianElement listElem = list.get(i);

                // Store the resulting dictionary
                Map<String, AppianElement> dict =
                    toDictionary(listElem, MandatorySpec.OPTIONAL, context
                    + " - Applies to dictionary list item with zero-based index of " + i);
                dictList.add(dict);
            }
        }

        return dictList;
    }

    public List<AppianElement> toList(AppianElement element, MandatorySpec mandatorySpec, String context) {
        // ListTypeChecker asks the TypeService which type ids count as lists. The cast result is
        // returned directly as the List.
        element = checkTypeAndMandatory(new ListTypeChecker(typeService), "list", mandatorySpec,
            element, context);

        return (AppianList) element;
    }

    public List<AppianElement> toListFromListOrSingleItem(AppianElement element,
            MandatorySpec mandatorySpec, String context) {
        // AnyTypeChecker accepts every type id, so only null-likeness and the mandatory rule apply
        // here.
        element =
            checkTypeAndMandatory(new AnyTypeChecker(), "any", mandatorySpec, element, context);

        AppianList listElement;

        // Wrap a single item into a new list
        if (element != null && !new ListTypeChecker(typeService).isTypeValid(element.getTypeId())) {
            listElement = typeFactory.createList(197L);
            listElement.add(element);
        } else {
            listElement = (AppianList)element;
        }

        return listElement;
    }

    public String toString(AppianElement element, MandatorySpec mandatorySpec, String context) {
        // Only type 3 passes. An empty string counts as null, so MANDATORY returns null and
        // NON_NULL_MANDATORY throws.
        element =
            checkTypeAndMandatory(3L, "text", mandatorySpec, element, context);
        return element != null ? ((AppianPrimitive) element).getString() : null;
    }

    public String toStringFromTextOrNumber(AppianElement element, MandatorySpec mandatorySpec, String context) {
        // Accepts type ids 3, 1 and 2 and returns the primitive's getString form for each of them.
        Collection<Long> typeIds = Arrays.asList(3L, 1L, 2L);
        element =
            checkTypeAndMandatory(typeIds, "text or numeric", mandatorySpec, element, context);
        return element != null ? ((AppianPrimitive) element).getString() : null;
    }

    private AppianElement checkTypeAndMandatory(long typeId, String typeName,
            MandatorySpec mandatorySpec, AppianElement element, String context) {
        return checkTypeAndMandatory(Collections.singleton(typeId), typeName, mandatorySpec,
            element, context);
    }

    /**
     * Both id-based overloads wrap their ids in an IdListTypeChecker and share the main check.
     */
    private AppianElement checkTypeAndMandatory(Collection<Long> typeIds, String typeName,
            MandatorySpec mandatorySpec, AppianElement element, String context) {
        TypeChecker typeChecker = new IdListTypeChecker(typeIds);
        return checkTypeAndMandatory(typeChecker, typeName, mandatorySpec, element, context);
    }

    private AppianElement checkTypeAndMandatory(TypeChecker typeChecker, String typeName,
            MandatorySpec mandatorySpec, AppianElement element, String context) {
        AppianElement returnedElement;

        if (element != null) {
            long elementTypeId = element.getTypeId();

            // Null-typed values, empty lists of type 97 and null or empty primitives count as null
            if (elementTypeId == 57L) {
                returnedElement = null;
            }
            else if (elementTypeId == 97L) {
                // Only type 97 gets the emptiness test; an empty list of any other id, such as
                // 197, passes through as a value.
                AppianList listObj = (AppianList) element;

                if (listObj.size() == 0) {
                    returnedElement = null;
                } else {
                    returnedElement = element;
                }
            } else if (element instanceof AppianPrimitive) {
                AppianPrimitive primitiveElement = (AppianPrimitive) element;
                boolean isValueNull = primitiveElement.isNull();

                // Only exactly "" becomes null; whitespace-only text is kept.
                if (elementTypeId == 3L && "".equals(primitiveElement.getString())) {
                    isValueNull = true;
                }

                returnedElement = isValueNull ? null : element;
            } else {
                returnedElement = element;
            }

            // Only non-null results are type-checked, so a null-like value of the wrong type, such
            // as an empty type 97 list where text was expected, is accepted as null.
            if (returnedElement != null && !typeChecker.isTypeValid(elementTypeId)) {
                throw newExpectedTypeError(typeName, element, context);
            }
        } else {
            returnedElement = null;
        }

        // The raw element is passed as well, because the mandatory rule checks whether the input
        // was missing before it checks the normalised result.
        checkMandatory(mandatorySpec, element, returnedElement, context);

        return returnedElement;
    }

    private void checkMandatory(MandatorySpec mandatorySpec, AppianElement element,
            AppianElement returnedElement, String context) {
        // element is the input before null-like values were turned into null, so an empty string
        // under MANDATORY passes here and is returned as null.
        if (mandatorySpec != MandatorySpec.OPTIONAL && element == null) {
            throw new RuntimeException("Mandatory value not found. Context: " + context);
        }

        if (mandatorySpec == MandatorySpec.NON_NULL_MANDATORY && returnedElement == null) {
            throw new RuntimeException("Null value received when non-null was expected. Context: " + context);
        }
    }

    private RuntimeException newExpectedTypeError(String typeName, AppianElement element,
            String context) {
        String actualTypeNamePart;

        // The actual type name is left out when the TypeService has no datatype for the id.
        if (element != null) {
            long actualTypeId = element.getTypeId();
            Datatype actualType = typeService.getType(actualTypeId);

            if (actualType != null) {
                String actualTypeName = actualType.getName();
                actualTypeNamePart = "Actual type was [" + actualTypeName + "]. ";
            } else {
                actualTypeNamePart = "";
            }
        } else {
            actualTypeNamePart = "";
        }

        String message =
            "Expected a value of " + typeName + " but got a different type. " + actualTypeNamePart
            + " Context: " + context;

        return new RuntimeException(message);
    }
}
