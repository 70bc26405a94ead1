/*
 * Holds an assistant's phone number as a contact string element, built from a string by of or from
 * the first text child of an XML element by parse.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class AssistantTelephoneNumber extends StringElement
    implements ContactProperty {
  private AssistantTelephoneNumber(String value) {
    super(value);
  }

  /**
   * Passing null returns null rather than an instance.
   */
  public static AssistantTelephoneNumber of(String value) {
    return value == null ? null : new AssistantTelephoneNumber(value);
  }

  /**
   * An getChildCount() of 0 gives an empty number, never a null result.
   */
  public static AssistantTelephoneNumber parse(Element element) {
    // Only child 0 is read, and it must be a String or the cast throws ClassCastException.
    return of(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "AssistantTelephoneNumber";
  }
}
