/*
 * Runs one person record through the library from start to end. It imports a TypedValue, prints
 * the tree, reads values, changes the age and turns the tree back into a slot array. It then
 * checks properties with AppianTypeConverter and fills a JAXB class from the same input, printing
 * each result to standard out.
 */
package example;

import com.torneno.ps.plugins.typetransformer.AppianObject;
import com.torneno.ps.plugins.typetransformer.AppianTypeFactory;
import com.torneno.ps.plugins.typetransformer.visitor.StringAppianElementVisitor;
import com.torneno.suiteapi.type.InMemoryTypeService;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import solsaza.appianplugin.util.type.AppianTypeConverter;
import solsaza.appianplugin.util.type.AppianTypeConverter.MandatorySpec;

/**
 * What a plug-in does with the library: its TypeService comes from the host, here the stand-in of
 * stubs/ with a person record type registered.
 */
public class PersonExample {
  /**
   * The fields are named after the record's properties so that toJavaObject can fill them.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Person {
    public String name;
    public Long age;
    public List<String> tags;
  }

  public static void main(final String[] args) throws Exception {
    final InMemoryTypeService ts = new InMemoryTypeService();
    final Long personType = ts.registerRecordType("Person", new NamedTypedValue("name", 3L),
        new NamedTypedValue("age", 1L), new NamedTypedValue("tags", 103L));
    final AppianTypeFactory factory = AppianTypeFactory.newInstance(ts);

    final TypedValue input = new TypedValue(personType, new Object[] {"Ada", 36L, new Object[] {"math", "engines"}});
    final AppianObject person = (AppianObject) factory.toAppianElement(input);

    final StringWriter tree = new StringWriter();
    factory.walkElementTree(person, new StringAppianElementVisitor(tree));
    System.out.print("imported tree:\n" + tree);
    System.out.println("name: " + person.getValue("name", String.class) + ", tags: " + person.getList("tags", String.class));

    // createLong gives an Integer (1) element, which matches age's declared type, so put accepts
    // it.
    person.put("age", factory.createLong(37L));
    System.out.println("back as a typed value: " + Arrays.deepToString((Object[]) factory.toTypedValue(person).getValue()));

    final AppianTypeConverter converter = new AppianTypeConverter(factory, ts);
    System.out.println("name checked as text: " + converter.toString(person.get("name"), MandatorySpec.NON_NULL_MANDATORY, "name"));
    try {
      // age holds an Integer, not text, so this check is expected to throw, and the catch prints
      // its message.
      converter.toString(person.get("age"), MandatorySpec.MANDATORY, "age");
    } catch (final RuntimeException e) {
      System.out.println("age checked as text: " + e.getMessage());
    }

    // This uses the original input, so age here is the imported 36, not the 37 put above.
    final Person javaPerson = factory.toJavaObject(input, Person.class);
    System.out.println("as a Java object: " + javaPerson.name + ", " + javaPerson.age + ", " + javaPerson.tags);
  }
}
