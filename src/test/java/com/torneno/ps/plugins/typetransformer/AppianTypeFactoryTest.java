/*
 * Checks AppianTypeFactory against an in-memory type service holding a Person record and a Team
 * record built from it. The tests import host TypedValues and process variables as element trees,
 * read and build trees by hand, turn trees back into TypedValues, and walk trees with visitors.
 * JUnit makes a new instance for each test method, so every test registers the types afresh and
 * gets the same ids: Person is 1000 with list type 1001, and Team is 1002 with list type 1003.
 */
package com.torneno.ps.plugins.typetransformer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torneno.ps.plugins.typetransformer.visitor.AppianElementVisitResult;
import com.torneno.ps.plugins.typetransformer.visitor.SimpleAppianElementVisitor;
import com.torneno.ps.plugins.typetransformer.visitor.StringAppianElementVisitor;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.type.InMemoryTypeService;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;

import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class AppianTypeFactoryTest {
  private final InMemoryTypeService ts = new InMemoryTypeService();
  /**
   * The properties are Text (3), Integer (1) and list of Text (103), and this order is the slot
   * order of the record's Object[] value.
   */
  private final Long personType = ts.registerRecordType("Person", new NamedTypedValue("name", 3L),
      new NamedTypedValue("age", 1L), new NamedTypedValue("tags", 103L));
  /**
   * personType + 1 is the list-of-Person type, because registerRecordType reserves the id after
   * each record for that record's list type.
   */
  private final Long teamType = ts.registerRecordType("Team", new NamedTypedValue("lead", personType),
      new NamedTypedValue("members", personType + 1));
  private final AppianTypeFactory factory = AppianTypeFactory.newInstance(ts);

  /**
   * The age is passed wrapped in a TypedValue, while importsNestedRecordsAndLists passes a raw
   * Long, so both forms are expected to import as the same Integer primitive.
   */
  private AppianObject ada() {
    return (AppianObject) factory.toAppianElement(new TypedValue(personType,
        new Object[] {"Ada", new TypedValue(1L, 36L), new Object[] {"math"}}));
  }

  @Test
  public void importsNestedRecordsAndLists() {
    // The outer array holds Team's slots in order: lead as a nested Person array whose tags are
    // null, then members as an array holding one Person array.
    final AppianComplex team = (AppianComplex) factory.toAppianElement(new TypedValue(teamType,
        new Object[] {new Object[] {"Ada", 36L, null}, new Object[] {new Object[] {"Bob", 20L, new Object[] {"x", "y"}}}}));

    final AppianComplex lead = (AppianComplex) team.getObject("lead");
    assertEquals(personType.longValue(), lead.getTypeId());
    assertEquals(1L, lead.getPrimitive("age").getTypeId());
    // A null list slot is expected to import as an empty list rather than as a missing property.
    assertEquals(0, lead.getList("tags").size());
    final AppianList members = team.getList("members");
    // The list keeps the declared list-of-Person id, 1001, rather than the id of its items.
    assertEquals(personType + 1, members.getTypeId());
    assertEquals(Arrays.asList("x", "y"), members.getObject(0).getList("tags", String.class));
  }

  @Test
  public void importsDictionariesAndListsOfTypedValues() {
    // A dictionary (94) arrives as a Map keyed by Text TypedValues, and each key's text becomes a
    // property name.
    final AppianObject dictionary = (AppianObject) factory.toAppianElement(new TypedValue(94L,
        Collections.singletonMap(new TypedValue(3L, "price"), new TypedValue(2L, 1.5))));
    assertEquals(1.5, dictionary.getValue("price", Double.class), 0);

    // In a structured list (197 here, or 97 below), each item keeps its own type id, such as 26
    // for the Boolean.
    final AppianList variants = (AppianList) factory.toAppianElement(new TypedValue(197L,
        new Object[] {new TypedValue(3L, "x"), new TypedValue(26L, true)}));
    assertEquals(26L, variants.get(1).getTypeId());
    assertEquals(97L, factory.toAppianElement(new TypedValue(97L, new Object[] {new TypedValue(3L, "x")})).getTypeId());
  }

  @Test
  public void importsProcessVariable() {
    final AppianList list = (AppianList) factory.toAppianElement(new ProcessVariableInstance(103L, new Object[] {"a", "b"}));
    assertEquals(Arrays.asList("a", "b"), list.toList(String.class));
  }

  @Test
  public void readsValuesAndGivesNullForMissingOrUnset() {
    final AppianObject ada = ada();
    assertEquals("Ada", ada.getValue("name", String.class));
    assertEquals(36L, ada.getPrimitive("age").getValue());
    assertEquals(Collections.singletonList("math"), ada.getList("tags", String.class));
    assertNull(ada.getValue("nickname", String.class));
    ada.put("name", factory.createString(null));
    assertNull(ada.getValue("name", String.class));
  }

  @Test
  public void buildsElementsByHand() {
    // createElement on a record id is expected to give every declared property, in declaration
    // order, before any value is set.
    final AppianComplex person = (AppianComplex) factory.createElement(personType);
    assertEquals(Arrays.asList("name", "age", "tags"), Arrays.asList(person.keySet().toArray()));
    assertTrue(((AppianPrimitive) factory.createElement(3L)).isNull());
    assertEquals(103L, factory.createList(103L).getTypeId());
    // Asking for a list of a single type (3) is expected to give that type's list type (103).
    assertEquals(103L, factory.createList(3L).getTypeId());
    final AppianElement[] primitives = {factory.createBoolean(true), factory.createDate(new Date()),
        factory.createDateTime(new Timestamp(0)), factory.createDouble(1.0), factory.createLong(1L),
        factory.createString("s"), factory.createTime(new Time(0))};
    final long[] typeIds = new long[primitives.length];
    for (int i = 0; i < primitives.length; i++) {
      typeIds[i] = primitives[i].getTypeId();
    }
    // The expected ids follow the order built above: Boolean 26, Date 7, Date and Time 9, Decimal
    // 2, Integer 1, Text 3, Time 8.
    assertArrayEquals(new long[] {26, 7, 9, 2, 1, 3, 8}, typeIds);
  }

  @Test
  public void putRefusesUndeclaredPropertyAndOtherType() {
    final AppianComplex person = (AppianComplex) factory.createElement(personType);
    assertThrows(InvalidParameterException.class, () -> person.put("nickname", factory.createString("A")));
    assertThrows(InvalidParameterException.class, () -> person.put("name", factory.createLong(1L)));
  }

  @Test
  public void toTypedValueKeepsEachValueInItsSlot() {
    final AppianComplex person = (AppianComplex) factory.createElement(personType);
    person.put("age", factory.createLong(5L));
    // Unset properties come back as null in their slots, so the array has one entry per declared
    // property: name, then age 5, then tags.
    assertArrayEquals(new Object[] {null, 5L, null}, (Object[]) factory.toTypedValue(person).getValue());

    final AppianComplex team = (AppianComplex) factory.createElement(teamType);
    team.put("members", factory.createList(personType));
    // The null item stays a null entry in the members array, placed ahead of the person's own slot
    // array.
    team.getList("members").add(null);
    team.getList("members").add(person);
    final TypedValue tv = factory.toTypedValue(team);
    assertEquals(teamType, tv.getInstanceType());
    assertArrayEquals(new Object[] {null, new Object[] {null, new Object[] {null, 5L, null}}}, (Object[]) tv.getValue());
  }

  @SuppressWarnings("unchecked")
  @Test
  public void toTypedValueWrapsDictionaryAndVariantItems() {
    // The dictionary is expected to go back as a Map with Text TypedValue keys, and each
    // structured-list item is wrapped as a TypedValue that carries its own type.
    final AppianObject dictionary = (AppianObject) factory.createElement(94L);
    final AppianList variants = factory.createList(97L);
    variants.add(factory.createString("x"));
    dictionary.put("items", variants);

    final Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) factory.toTypedValue(dictionary).getValue();
    final Map.Entry<TypedValue, TypedValue> entry = map.entrySet().iterator().next();
    assertEquals(3L, entry.getKey().getInstanceType().longValue());
    assertEquals("items", entry.getKey().getValue());
    final TypedValue item = (TypedValue) ((Object[]) entry.getValue().getValue())[0];
    assertEquals(3L, item.getInstanceType().longValue());
    assertEquals("x", item.getValue());
  }

  @Test
  public void toTypedValueGivesNullWhenTheWalkFails() {
    // The lambda is an element with Text's type id that is neither a primitive, a list nor an
    // object; the test expects null here rather than a thrown exception.
    assertNull(factory.toTypedValue(() -> 3L));
  }

  /**
   * Trace for ada(): visitProperty appends "name ", "age " and "tags ", and then the tags list
   * ends. postVisitList returns TERMINATE, so the walk stops before postVisitObject can append
   * "}". The item "math" appends nothing, because item visits keep SimpleAppianElementVisitor's
   * defaults.
   */
  @Test
  public void walksPreVisitChildrenPostVisitAndStopsOnTerminate() throws Exception {
    final StringBuilder seen = new StringBuilder();
    factory.walkElementTree(ada(), new SimpleAppianElementVisitor() {
      @Override
      public AppianElementVisitResult visitProperty(final String property) {
        seen.append(property).append(' ');
        return AppianElementVisitResult.CONTINUE;
      }

      @Override
      public AppianElementVisitResult postVisitList(final AppianList list) {
        seen.append("]");
        return AppianElementVisitResult.TERMINATE;
      }

      @Override
      public AppianElementVisitResult postVisitObject(final AppianObject object) {
        seen.append("}");
        return AppianElementVisitResult.CONTINUE;
      }
    });
    assertEquals("name age tags ]", seen.toString());
  }

  @Test
  public void printsIndentedTree() throws Exception {
    final StringWriter out = new StringWriter();
    factory.walkElementTree(ada(), new StringAppianElementVisitor(out));
    // Each nesting level adds one tab. Objects print as braces, lists as brackets, and each
    // primitive as a "name: value" line.
    assertEquals("{\n\tname: Ada\n\tage: 36\n\ttags: [\n\t\tmath\n\t]\n}\n", out.toString());
  }
}
