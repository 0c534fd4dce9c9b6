/*
 * Checks how AppianTypeConverter turns host values and elements into maps, lists and text. It also
 * checks how each MandatorySpec treats null and null-like values, and the messages thrown on a
 * wrong or unknown type. TypeUtils' display-name lookup is checked last.
 */
package solsaza.appianplugin.util.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torneno.ps.plugins.typetransformer.AppianElement;
import com.torneno.ps.plugins.typetransformer.AppianTypeFactory;
import com.torneno.suiteapi.type.InMemoryTypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import solsaza.appianplugin.util.type.AppianTypeConverter.MandatorySpec;

public class AppianTypeConverterTest {
    private final InMemoryTypeService ts = new InMemoryTypeService();
    private final AppianTypeFactory factory = AppianTypeFactory.newInstance(ts);
    private final AppianTypeConverter converter = new AppianTypeConverter(factory, ts);

    /**
     * Builds a Dictionary (94) TypedValue with a single entry whose key is a Text TypedValue.
     */
    private static TypedValue dictionary(String name, TypedValue value) {
        return new TypedValue(94L, Collections.singletonMap(new TypedValue(3L, name), value));
    }

    @Test
    public void convertsInputs() {
        Map<String, AppianElement> dict =
            converter.toDictionary(dictionary("a", new TypedValue(3L, "x")), MandatorySpec.MANDATORY, "ctx");
        assertEquals("x", converter.toString(dict.get("a"), MandatorySpec.NON_NULL_MANDATORY, "a"));

        // 194 is the list-of-Dictionary type. Its second item has the Null type 57 and is expected
        // to come out as a null map at index 1.
        AppianElement dictionaries = factory.toAppianElement(new TypedValue(194L,
            new Object[] {dictionary("a", new TypedValue(3L, "x")), new TypedValue(57L, null)}));
        List<Map<String, AppianElement>> dictList = converter.toDictionaryList(dictionaries, MandatorySpec.MANDATORY, "ctx");
        assertEquals(2, dictList.size());
        assertNull(dictList.get(1));

        assertEquals(1, converter.toList(new TypedValue(103L, new Object[] {"x"}), MandatorySpec.MANDATORY, "ctx").size());
        // A single Text value is expected to be wrapped in a new structured list (197) holding one
        // item.
        List<AppianElement> wrapped =
            converter.toListFromListOrSingleItem(new TypedValue(3L, "x"), MandatorySpec.MANDATORY, "ctx");
        assertEquals(197L, ((AppianElement) wrapped).getTypeId());
        assertEquals(1, wrapped.size());
        // toStringFromTextOrNumber accepts an Integer element and gives its digits as text.
        assertEquals("5", converter.toStringFromTextOrNumber(factory.createLong(5L), MandatorySpec.MANDATORY, "ctx"));
    }

    @Test
    public void treatsNullLikeValuesUnderEachSpec() {
        // The four null-like forms are a Null-typed value, an empty structured list, a Text
        // holding null and empty text. OPTIONAL and MANDATORY both give null for them, and only
        // NON_NULL_MANDATORY throws.
        List<AppianElement> nullLikes = Arrays.asList(factory.toAppianElement(new TypedValue(57L, null)),
            factory.createElement(97L), factory.createString(null), factory.createString(""));
        for (AppianElement element : nullLikes) {
            assertNull(converter.toString(element, MandatorySpec.OPTIONAL, "ctx"));
            assertNull(converter.toString(element, MandatorySpec.MANDATORY, "ctx"));
            RuntimeException e = assertThrows(RuntimeException.class,
                () -> converter.toString(element, MandatorySpec.NON_NULL_MANDATORY, "ctx"));
            assertEquals("Null value received when non-null was expected. Context: ctx", e.getMessage());
        }

        assertNull(converter.toString((AppianElement) null, MandatorySpec.OPTIONAL, "ctx"));
        // A Java null, unlike a null-like element, fails under MANDATORY, and it gives a different
        // message.
        RuntimeException e = assertThrows(RuntimeException.class,
            () -> converter.toString((AppianElement) null, MandatorySpec.MANDATORY, "ctx"));
        assertEquals("Mandatory value not found. Context: ctx", e.getMessage());
    }

    @Test
    public void namesActualTypeOnWrongType() {
        RuntimeException e = assertThrows(RuntimeException.class,
            () -> converter.toList(factory.createLong(1L), MandatorySpec.OPTIONAL, "ctx"));
        // The message names the actual type by its type-service display name, which is Integer for
        // id 1.
        assertTrue(e.getMessage(), e.getMessage().startsWith("Expected a value of list but got a different type. Actual type was [Integer]."));
    }

    @Test
    public void treatsUnknownTypeAsNoList() {
        // 999999 is not registered, so getType gives null. The wrong-type message then has no
        // actual-type part, which leaves two spaces before Context, and the single-item form wraps
        // the element as it stands.
        AppianElement unknown = () -> 999999L;
        RuntimeException e = assertThrows(RuntimeException.class,
            () -> converter.toList(unknown, MandatorySpec.OPTIONAL, "ctx"));
        assertEquals("Expected a value of list but got a different type.  Context: ctx", e.getMessage());
        assertEquals(Collections.singletonList(unknown),
            converter.toListFromListOrSingleItem(unknown, MandatorySpec.OPTIONAL, "ctx"));
    }

    @Test
    public void namesTypesSafely() {
        assertEquals("Text", TypeUtils.getSafeTypeDisplayName(3L, ts));
        // An id the type service does not know gives the fixed text (Unkown) instead of an
        // exception.
        assertEquals("(Unkown)", TypeUtils.getSafeTypeDisplayName(999999L, ts));
    }
}
