/*
 * Maps numeric search status codes to shared constants, each carrying a message. parse reads a
 * Status node's text and passes it through fromString to fromCode.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

import org.kxml2.kdom.Element;

public final class StatusCode extends EnumProperty implements SearchSpec {
  public static final StatusCode SUCCESS = new StatusCode(1, "Success.");
  public static final StatusCode PROTOCOL_ERROR = new StatusCode(2, "Protocol violation/XML validation error.");
  public static final StatusCode SERVER_ERROR = new StatusCode(3, "Server error.");
  public static final StatusCode QUERY_TOO_COMPLEX = new StatusCode(8, "The search query is too complex.");
  public static final StatusCode INDEXING_NOT_LOADED = new StatusCode(9, "Unable to execute this query because Content Indexing is not loaded.");
  public static final StatusCode SEARCH_TIMED_OUT = new StatusCode(10, "Search timed out.");
  public static final StatusCode BAD_COLLECTION_ID = new StatusCode(11, "Bad CollectionId (must do a FolderSync Command).");
  public static final StatusCode END_OF_RANGE = new StatusCode(12, "Server reached the end of the range that is retrievable by synchronization.");

  private StatusCode(int code, String msg) {
    super(code, msg);
  }

  /**
   * Codes 1, 2, 3 and 8 to 12 return the shared constants, so they can be compared by identity.
   * Any other number, such as 5, is logged to standard error and gets a new instance with a
   * generic message that equals none of them.
   */
  private static StatusCode fromCode(final int statCode) {
    StatusCode status = null;
    switch (statCode) {
    case 1: status = SUCCESS; break;
    case 2: status = PROTOCOL_ERROR; break;
    case 3: status = SERVER_ERROR; break;
    case 8: status = QUERY_TOO_COMPLEX; break;
    case 9: status = INDEXING_NOT_LOADED; break;
    case 10: status = SEARCH_TIMED_OUT; break;
    case 11: status = BAD_COLLECTION_ID; break;
    case 12: status = END_OF_RANGE; break;
    default: {
      System.err.println("Unknown Status: " + statCode);
      status = new StatusCode(statCode, "Global error status.");
    } break;
    }
    return status;
  }

  static StatusCode fromString(String val) {
    // Integer.parseInt throws NumberFormatException for text that isn't a whole number. That
    // includes the empty string parse uses for a childless node.
    return fromCode(Integer.parseInt(val));
  }
  
  public static StatusCode parse(Element node) {
    // The first child is cast to String, so it has to be text.
    return fromString(node.getChildCount()>0 ? (String)node.getChild(0) : "");
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "Status";
  }

}
