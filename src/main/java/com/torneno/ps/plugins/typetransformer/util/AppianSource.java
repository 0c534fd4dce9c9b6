package com.torneno.ps.plugins.typetransformer.util;

import com.torneno.ps.plugins.typetransformer.AppianElement;
import com.torneno.ps.plugins.typetransformer.AppianList;
import com.torneno.ps.plugins.typetransformer.AppianObject;
import com.torneno.ps.plugins.typetransformer.AppianPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Element;

/**
 * Presents a record or dictionary as XML for JAXB: one root element holding an element per
 * property. A primitive gives its value as text in XML Schema form, a list gives one element of the
 * property's name per item, a nested record or dictionary a nested element, and a null gives none.
 */
public class AppianSource extends DOMSource {
  /**
   * XML Schema forms of the date (7), time (8) and date and time (9) types.
   */
  private static final Map<Long, String> DATE_PATTERNS = new HashMap<Long, String>();
  static {
    DATE_PATTERNS.put(7L, "yyyy-MM-ddXXX");
    DATE_PATTERNS.put(8L, "HH:mm:ss.SSSXXX");
    DATE_PATTERNS.put(9L, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  }

  public AppianSource(final AppianObject object) {
    super(toElement(object));
  }

  private static Element toElement(final AppianObject object) {
    try {
      return addProperties(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
          .createElement("object"), object);
    } catch (final ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Element addProperties(final Element parent, final AppianObject object) {
    for (final Entry<String, AppianElement> entry : object.entrySet()) {
      addElement(parent, entry.getKey(), entry.getValue());
    }
    return parent;
  }

  private static void addElement(final Element parent, final String name, final AppianElement element) {
    if (element instanceof AppianList) {
      for (final AppianElement item : (AppianList) element) {
        addElement(parent, name, item);
      }
    } else if (element instanceof AppianObject) {
      parent.appendChild(addProperties(parent.getOwnerDocument().createElement(name), (AppianObject) element));
    } else if (element != null && !((AppianPrimitive) element).isNull()) {
      final Element child = parent.getOwnerDocument().createElement(name);
      child.setTextContent(toText((AppianPrimitive) element));
      parent.appendChild(child);
    }
  }

  private static String toText(final AppianPrimitive primitive) {
    final String pattern = DATE_PATTERNS.get(primitive.getTypeId());
    return pattern == null ? primitive.getString() : new SimpleDateFormat(pattern).format((Date) primitive.getValue());
  }
}
