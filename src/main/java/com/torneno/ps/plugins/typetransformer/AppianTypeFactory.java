/*
 * Converts Suite API typed values into trees of list, object, record and primitive nodes, and
 * builds empty or single-value nodes by type id. Each creation path looks up the Datatype through
 * a cache backed by the TypeService, picks the node kind from it, then fills the node recursively
 * from the raw value. Walking a tree drives a visitor depth first, with pre and post calls around
 * lists and objects. Converting back to a TypedValue builds on that walk, while JAXB
 * deserialization reads the tree through AppianSource.
 */
package com.torneno.ps.plugins.typetransformer;

import static com.torneno.ps.plugins.typetransformer.visitor.AppianElementVisitResult.TERMINATE;

import com.torneno.ps.plugins.typetransformer.util.AppianSource;
import com.torneno.ps.plugins.typetransformer.visitor.AppianElementVisitResult;
import com.torneno.ps.plugins.typetransformer.visitor.AppianElementVisitor;
import com.torneno.ps.plugins.typetransformer.visitor.TypedValueAppianElementVisitor;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/**
 * Factory class used to create AppianTypes from Suite API TypedValues or
 * individual elements by specifying the appropriate type constant
 */
public class AppianTypeFactory {
  private static final Logger LOG = Logger.getLogger(AppianTypeFactory.class);

  /*
   * Appian type ids
   */
  private static final long INTEGER = 1L;
  private static final long DOUBLE = 2L;
  private static final long STRING = 3L;
  private static final long DATE = 7L;
  private static final long TIME = 8L;
  private static final long DATE_TIME = 9L;
  private static final long BOOLEAN = 26L;
  /**
   * MAP values arrive as a map of TypedValue keys and values rather than a positional array, so
   * createElement handles them on their own path.
   */
  private static final long MAP = 94L;
  /**
   * Treated as a list even when its Datatype is not flagged as a list type.
   */
  private static final long STRUCTURED_LIST = 97L;

  /**
   * Type lookups by id. Keys are weakly held, so the garbage collector can drop an entry once no
   * other reference to its Long key remains, after which getType asks the TypeService again.
   */
  private Map<Long,Datatype> typeCache = new WeakHashMap<Long,Datatype>();
  private TypeService ts;

  private AppianTypeFactory(final TypeService ts) {
    this.ts = ts;
  }

  /**
   * Converts Suite's {@link TypedValue} into a generic {@link AppianElement}
   * @param tv
   * @return {@link AppianElement}
   */
  public AppianElement toAppianElement(final TypedValue tv) {
    // Uses the value's runtime instance type to pick the node kind.
    return createElement(tv.getInstanceType(), tv.getValue());
  }

  /**
   * Converts Suite's {@link ProcessVariableInstance} into a generic
   * {@link AppianElement}
   * @param pvi
   * @return {@link AppianElement}
   */
  public AppianElement toAppianElement(final ProcessVariableInstance pvi) {
    // Same conversion, reading the running value of the process variable.
    return createElement(pvi.getInstanceType(), pvi.getRunningValue());
  }

  /**
   * Roundtrip! Compiles an {@link AppianElement} tree into a Suite
   * {@link TypedValue}
   * @param element
   * @return {@link TypedValue} compiled from the AppianElement
   */
  public TypedValue toTypedValue(final AppianElement element) {
    final TypedValueAppianElementVisitor visitor = new TypedValueAppianElementVisitor();

    // Any failure in the walk or the visitor is logged and returned as null rather than thrown.
    try {
      walkElementTree(element, visitor);
    }
    catch (final Exception e) {
      LOG.error("Failed to convert to TypedValue", e);
      return null;
    }

    return visitor.getTypedValue();
  }

  /**
   * Deserializes the incoming {@link TypedValue} into an instance of the
   * given class using JAXB
   * @param tv
   * @param clazz
   * @return the deserialized object
   * @throws JAXBException
   */
  public <T> T toJavaObject(final TypedValue tv, final Class<T> clazz) throws JAXBException {
    // Only object-shaped values work here; a list or primitive makes the cast throw
    // ClassCastException.
    return toJavaObject((AppianObject) toAppianElement(tv), clazz);
  }

  public <T> T toJavaObject(final AppianObject object, final Class<T> clazz) throws JAXBException {
    // A new JAXBContext is built on every call.
    final JAXBContext context = JAXBContext.newInstance(clazz);
    final Unmarshaller unmarshaller = context.createUnmarshaller();
    // AppianSource exposes the object tree as the source JAXB reads, and clazz gives the target
    // type of the root.
    final JAXBElement<T> element = unmarshaller.unmarshal(new AppianSource(object), clazz);
    return element.getValue();
  }

  /**
   * Traverses the {@link AppianElement} tree using an {@link AppianElementVisitor}
   * @param element Root element in the tree
   * @param visitor Object implementing the {@link AppianElementVisitor} interface
   * @throws Exception
   */
  public void walkElementTree(final AppianElement element, final AppianElementVisitor visitor) throws Exception {
    // Visit order for {a: 1, b: [x]} is preVisitObject, visitProperty a, visitPrimitive 1,
    // visitProperty b, preVisitList, visitPrimitive x, postVisitList, postVisitObject.
    walkTree(element, visitor);
  }

  /**
   * Creates an element given its type
   * @param typeId
   * @return {@link AppianElement}
   */
  public AppianElement createElement(final long typeId) {
    // With no value, a list is empty, a record has every declared property set to null, a map
    // object is empty, and a primitive has no value set.
    return createElement(typeId, null);
  }

  /**
   * Creates a list of the given type, or of the list type of a single type
   * @param typeId
   * @return {@link AppianList}
   */
  public AppianList createList(final long typeId) {
    final Datatype dType = getType(typeId);

    // A list type id is used as it is. Otherwise the type's own list type id from getList() is
    // created, so passing a single type such as STRING gives its list type.
    if (dType.isListType()) {
      return (AppianList) createElement(dType);
    }

    return (AppianList) createElement(dType.getList().longValue());
  }

  /*
   * Standard primitive type factory methods
   */

  public AppianPrimitive createBoolean(final Boolean value) {
    // Each helper below stores the given value under a fixed type id.
    return createPrimitive(BOOLEAN, value);
  }

  public AppianPrimitive createDate(final Date value) {
    return createPrimitive(DATE, value);
  }

  public AppianPrimitive createDateTime(final Timestamp value) {
    return createPrimitive(DATE_TIME, value);
  }

  public AppianPrimitive createDouble(final Double value) {
    return createPrimitive(DOUBLE, value);
  }

  public AppianPrimitive createLong(final Long value) {
    return createPrimitive(INTEGER, value);
  }

  public AppianPrimitive createString(final String value) {
    return createPrimitive(STRING, value);
  }

  public AppianPrimitive createTime(final Time value) {
    return createPrimitive(TIME, value);
  }

  /**
   * Each call makes a new factory with its own empty type cache.
   */
  public static final AppianTypeFactory newInstance(final TypeService ts) {
    return new AppianTypeFactory(ts);
  }

  /*
   * Internal Methods
   */

  private AppianElementVisitResult walkTree(final AppianElement element, final AppianElementVisitor visitor) throws Exception {
    // Anything that is neither a list nor an object is treated as a primitive, including null.
    // Unset record properties hold null, so they reach visitPrimitive as null.
    if (element instanceof AppianList) {
      return walkList((AppianList) element, visitor);
    }
    else if (element instanceof AppianObject) {
      return walkObject((AppianObject) element, visitor);
    }
    else {
      return walkPrimitive((AppianPrimitive) element, visitor);
    }
  }

  private AppianElementVisitResult walkList(final AppianList list, final AppianElementVisitor visitor) throws Exception {
    // TERMINATE from any visitor call stops the whole walk and is passed up through every
    // enclosing level. Any other result lets the walk go on.
    if (visitor.preVisitList(list) == TERMINATE) {
      return TERMINATE;
    }

    for (final AppianElement arrElement : list) {
      if (walkTree(arrElement, visitor) == TERMINATE) {
        return TERMINATE;
      }
    }

    // The post-visit result is returned, so TERMINATE here also skips the parent's remaining
    // children.
    return visitor.postVisitList(list);
  }

  private AppianElementVisitResult walkObject(final AppianObject object, final AppianElementVisitor visitor) throws Exception {
    if (visitor.preVisitObject(object) == TERMINATE) {
      return TERMINATE;
    }

    for (final Entry<String,AppianElement> entry: object.entrySet()) {
      // Each property name is announced before its value is walked, in the map's insertion order.
      if (visitor.visitProperty(entry.getKey()) == TERMINATE) {
        return TERMINATE;
      }

      if (walkTree(entry.getValue(), visitor) == TERMINATE) {
        return TERMINATE;
      }
    }

    return visitor.postVisitObject(object);
  }

  private AppianElementVisitResult walkPrimitive(final AppianPrimitive primitive, final AppianElementVisitor visitor) throws Exception {
    return visitor.visitPrimitive(primitive);
  }

  private AppianPrimitive createPrimitive(final long typeId, final Object value) {
    // The cast assumes typeId names a primitive type; the public helpers pass only fixed primitive
    // ids.
    final AppianPrimitive primitive = (AppianPrimitive) createElement(typeId);
    primitive.setValue(value);
    return primitive;
  }

  @SuppressWarnings("unchecked")
  private AppianElement createElement(final long typeId, final Object value) {
    final Datatype dType = getType(typeId);

    final AppianElement element = createElement(dType);

    if (value != null) {
      // List values arrive as an Object[]. An item that is already a TypedValue is converted by
      // its own instance type, while a raw item is built with the list's element type from
      // getTypeof().
      if (element instanceof AppianList) {
        final AppianList array = (AppianList) element;
        for (final Object item : (Object[]) value) {
          if (item instanceof TypedValue) {
            array.add(toAppianElement((TypedValue) item));
          } else {
            array.add(createElement(dType.getTypeof().longValue(), item));
          }
        }
      } else if (element instanceof AppianObject) {
        final AppianObject object = (AppianObject) element;
        if (typeId == MAP) {
          // Each key's value is cast to String and used as the property name, and each value is
          // converted by its own instance type. Plain AppianObject.put is used, so no type check
          // applies.
          final Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) value;
          for (final Entry<TypedValue, TypedValue> entry : map.entrySet()) {
            object.put((String) entry.getKey().getValue(),
                toAppianElement(entry.getValue()));
          }
        } else {
          // Record values are positional: values[i] belongs to the i-th instance property, so the
          // array must be at least as long as the property list. Here the object is an
          // AppianComplex, whose put throws if a built child's type id differs from the declared
          // one.
          final NamedTypedValue[] ntvs = dType.getInstanceProperties();
          final Object[] values = (Object[]) value;
          for (int i = 0; i < ntvs.length; i++) {
            if (values[i] instanceof TypedValue) {
              object.put(ntvs[i].getName(), toAppianElement((TypedValue) values[i]));
            } else {
              object.put(ntvs[i].getName(), createElement(ntvs[i].getInstanceType().longValue(), values[i]));
            }
          }
        }
      } else {
        final AppianPrimitive primitive = (AppianPrimitive) element;
        // The raw value is stored as given, with no conversion.
        primitive.setValue(value);
      }
    }

    return element;
  }

  private AppianElement createElement(final Datatype dType) {
    final AppianElement element;

    // The order of checks decides the node kind: list first, then record, then the MAP id, and
    // anything else becomes a primitive.
    if (dType.isListType() || dType.getId().longValue() == STRUCTURED_LIST) {
      element = new AppianList(dType.getId());
    }
    else if (dType.isRecordType()) {
      // The record node is seeded with every declared property, and later puts are checked against
      // these.
      element = new AppianComplex(dType.getId(), dType.getInstanceProperties());
    }
    else if (dType.getId().longValue() == MAP) {
      element = new AppianObject(dType.getId());
    }
    else {
      element = new AppianPrimitive(dType.getId());
    }

    return element;
  }

  private Datatype getType(final long typeId) {
    // On a cache miss the TypeService is asked, and the Datatype is stored for later lookups.
    Datatype dType = typeCache.get(typeId);
    if (dType == null) {
      dType = ts.getType(typeId);
      typeCache.put(typeId, dType);
    }
    return dType;
  }
}
