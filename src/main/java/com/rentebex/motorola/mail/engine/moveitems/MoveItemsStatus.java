/*
 * Move status codes. Codes 1 to 7 map to shared constants, and any other number gets a fresh
 * instance with a generic description. read passes an element's text through parseCode and then
 * fromCode to get one of these.
 */
package com.rentebex.motorola.mail.engine.moveitems;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class MoveItemsStatus extends EnumProperty implements MoveTypes {
  public static final MoveItemsStatus invalidSourceCollection = new MoveItemsStatus(1, "Invalid source collection ID.");
  public static final MoveItemsStatus invalidDestinationCollection = new MoveItemsStatus(2, "Invalid destination collection ID.");
  public static final MoveItemsStatus success = new MoveItemsStatus(3, "Success.");
  public static final MoveItemsStatus sameCollections = new MoveItemsStatus(4, "Source and destination collection IDs are the same.");
  public static final MoveItemsStatus operationFailed = new MoveItemsStatus(5, "A failure occurred during the MoveItem operation.");
  public static final MoveItemsStatus itemExists = new MoveItemsStatus(6, "An item with that name already exists at the destination.");
  public static final MoveItemsStatus itemLocked = new MoveItemsStatus(7, "Source or destination item was locked.");
  
  private MoveItemsStatus(int code, String summary) {
    super(code, summary);
  }
  
  /**
   * An unknown code is logged to standard error before it is wrapped. For example, 12 prints
   * "Unknown Status: 12" and returns new MoveItemsStatus(12, "Global error status."), which is a
   * new object on every call.
   */
  private static MoveItemsStatus fromCode(int k) {
    switch(k) {
      case 1:
        return invalidSourceCollection;
      case 2:
        return invalidDestinationCollection;
      case 3:
        return success;
      case 4:
        return sameCollections;
      case 5: 
        return operationFailed;
      case 6:
        return itemExists;
      case 7: 
        return itemLocked;
      default:
        System.err.println("Unknown Status: " + k);
        return new MoveItemsStatus(k, "Global error status.");
    }
  }
  
  /**
   * Unlike the meeting status parser, this method catches nothing. Null, empty or non-numeric text
   * makes Integer.parseInt throw NumberFormatException to the caller, so read on an element with
   * no children throws instead of returning null.
   */
  static MoveItemsStatus parseCode(String s) {
    int k = Integer.parseInt(s);
    return fromCode(k);
  }
  
  /**
   * When getChildCount() is zero, the empty string is passed to parseCode.
   */
  public static MoveItemsStatus read(org.kxml2.kdom.Element ee) {
    int size = ee.getChildCount();
    String value = (size > 0)? (String)ee.getChild(0) : "";
    return parseCode(value);
  }
  
  @Override
  public ElementType getElementType() {
    return moveType;
  }
  
  @Override
  public String getName() {
    return "Status";
  }
}
