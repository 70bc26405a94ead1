package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.b.b.b;

public final class HomeFaxNumber extends StringElement implements ContactProperty {
  private HomeFaxNumber(String value) {
    super(value);
  }

  /**
   * Only null gives null; the number is kept as text.
   */
  public static HomeFaxNumber of(String value) {
    return value == null ? null : new HomeFaxNumber(value);
  }

  /**
   * An e() of 0 means an empty fax number, not a null result.
   */
  public static HomeFaxNumber parse(b element) {
    return of(element.e() > 0 ? (String) element.f(0) : "");
  }

  @Override
  public ElementType getElementType() {
    return category;
  }

  @Override
  public String getTagName() {
    return "HomeFaxNumber";
  }
}
