/*
 * Checks that a record or dictionary, presented as XML by AppianSource, fills plain JAXB classes
 * through AppianTypeFactory.toJavaObject, and that dates are written in XML Schema form. Order's
 * fields carry the Order record's property names, because field access binds each field to the
 * element of the same name.
 */
package com.torneno.ps.plugins.typetransformer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torneno.ps.plugins.typetransformer.AppianObject;
import com.torneno.ps.plugins.typetransformer.AppianTypeFactory;
import com.torneno.suiteapi.type.InMemoryTypeService;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.junit.Test;
import org.w3c.dom.Element;

public class AppianSourceTest {
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Buyer {
    public String name;
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Order {
    public String title;
    public Long count;
    public Double price;
    public Boolean paid;
    public Date due;
    public Date at;
    public Date stamp;
    /**
     * notes is a List because AppianSource writes one notes element for each list item.
     */
    public List<String> notes;
    public Buyer buyer;
  }

  private final InMemoryTypeService ts = new InMemoryTypeService();
  private final Long buyerType = ts.registerRecordType("Buyer", new NamedTypedValue("name", 3L));
  /**
   * The properties cover every primitive kind AppianSource writes, plus a list of Text and a
   * nested Buyer record. Order's id is 1002 here because Buyer was registered first.
   */
  private final Long orderType = ts.registerRecordType("Order", new NamedTypedValue("title", 3L),
      new NamedTypedValue("count", 1L), new NamedTypedValue("price", 2L), new NamedTypedValue("paid", 26L),
      new NamedTypedValue("due", 7L), new NamedTypedValue("at", 8L), new NamedTypedValue("stamp", 9L),
      new NamedTypedValue("notes", 103L), new NamedTypedValue("buyer", buyerType));
  /**
   * Calendar months count from zero, so 2 gives the month that appears as 03 in
   * writesDatesInXmlSchemaForm.
   */
  private final Date due = new GregorianCalendar(2024, 2, 5).getTime();
  private final Time at = Time.valueOf("10:15:30");
  /**
   * The fraction .25 of a second is 250 milliseconds, which is written as .250.
   */
  private final Timestamp stamp = Timestamp.valueOf("2024-03-05 10:15:30.25");
  /**
   * The title holds & and <, so the test shows that such text reaches the Java field unchanged.
   */
  private final TypedValue record = new TypedValue(orderType, new Object[] {"R&D <x>", 3L, 9.5, true, due, at, stamp,
      new Object[] {"a", "b"}, new Object[] {"Ada"}});
  private final AppianTypeFactory factory = AppianTypeFactory.newInstance(ts);

  @Test
  public void fillsJaxbClassFromRecord() throws Exception {
    final Order order = factory.toJavaObject(record, Order.class);

    assertEquals("R&D <x>", order.title);
    assertEquals(Long.valueOf(3L), order.count);
    assertEquals(9.5, order.price, 0);
    assertTrue(order.paid);
    assertEquals(due, order.due);
    // The values are compared as millisecond instants, so the Date class that JAXB creates does
    // not matter.
    assertEquals(at.getTime(), order.at.getTime());
    assertEquals(stamp.getTime(), order.stamp.getTime());
    assertEquals(Arrays.asList("a", "b"), order.notes);
    assertEquals("Ada", order.buyer.name);
  }

  @Test
  public void fillsJaxbClassFromDictionaryLeavingNullsOut() throws Exception {
    final AppianObject dictionary = (AppianObject) factory.createElement(94L);
    dictionary.put("title", factory.createString("t"));
    // count is absent as a null element, and price is a primitive holding null. AppianSource
    // writes no element for either, so both fields stay null and the root has only title and
    // buyer, the 2 children checked below.
    dictionary.put("count", null);
    dictionary.put("price", factory.createDouble(null));
    // A nested dictionary becomes a nested element, just as a nested record does.
    final AppianObject buyer = (AppianObject) factory.createElement(94L);
    buyer.put("name", factory.createString("Ada"));
    dictionary.put("buyer", buyer);

    final Order order = factory.toJavaObject(dictionary, Order.class);
    assertEquals("t", order.title);
    assertEquals("Ada", order.buyer.name);
    assertEquals(2, ((Element) new AppianSource(dictionary).getNode()).getChildNodes().getLength());
  }

  @Test
  public void writesDatesInXmlSchemaForm() {
    final Element root = (Element) new AppianSource((AppianObject) factory.toAppianElement(record)).getNode();
    // The XXX pattern writes Z for a zero offset and ±hh:mm otherwise, and the offset depends on
    // the default time zone, so either form is accepted.
    final String zone = "(Z|[+-]\\d\\d:\\d\\d)";
    assertTrue(text(root, "due").matches("2024-03-05" + zone));
    assertTrue(text(root, "at").matches("10:15:30\\.000" + zone));
    assertTrue(text(root, "stamp").matches("2024-03-05T10:15:30\\.250" + zone));
  }

  private static String text(final Element root, final String name) {
    return root.getElementsByTagName(name).item(0).getTextContent();
  }
}
