/*
 * Represents a GreaterThan search element built from a Date. The private constructor stores a
 * DateReceived and a DateValue wrapping the date and registers both, so callers must go through
 * of.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.a.a.calendar.DateReceived;

import java.util.Date;

public final class GreaterThanFilter extends ArrayProperty implements SearchSpec {
  public final DateReceived date;
  public final DateValue value;

  private GreaterThanFilter(DateReceived date, DateValue value) {
    this.date = date;
    add(date);
    this.value = value;
    add(value);
  }

  // returns null when no date is given
  public static GreaterThanFilter of(Date date) {
    // Starting from null means a null date skips construction entirely, so an optional date can be
    // passed straight through.
    GreaterThanFilter gt = null;
    if (date != null) {
      // Each call builds its own DateReceived, so no instance is shared between filters.
      gt = new GreaterThanFilter(new DateReceived(), new DateValue(date));
    }
    return gt;
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "GreaterThan";
  }
}
