/*
 * Assembles the Options element of a search request from optional parts. The private constructor
 * takes eleven parts, stores each in a public field and registers it with the base class. The
 * three public constructors fill in null for the parts they don't take. The first covers body
 * preferences, range, deep traversal and rebuild results. The other two cover range, user name and
 * the Password field, plus an optional picture element.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPartPreference;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.rightsmanagement.RightsManagementSupport;
import com.rentebex.motorola.mail.engine.activesync.sync.MimeSupport;

public final class OptionsElement extends ArrayProperty implements SearchSpec {
  public final BodyPreference[] results;
  public final DeepTraversal sort;
  public final RebuildResultsElement paging;

  public final RangeValue range;
  public final MimeSupport mimeOptions;
  
  public final SchemaFilter schema;
  public final RightsManagementSupport rebuild;
  public final BodyPartPreference conversion;
  public final UserNameFilter userName;
  public final Password longId;
  public final PictureElement picture;

  /**
   * Registration follows the add calls, not the parameter list. sort, paging and range go first,
   * then results, and picture is added before userName and longId.
   */
  private OptionsElement(BodyPreference[] results, MimeSupport mimeOptions,
      SchemaFilter schema, RangeValue range, DeepTraversal sort, RebuildResultsElement paging,
      BodyPartPreference conversion, RightsManagementSupport rebuild,
      UserNameFilter userName, Password longId, PictureElement picture) {
    this.sort = sort;
    add(sort);
    this.paging = paging;
    add(paging);
    this.range = range;
    add(range);
    this.results = results;
    add(results);
    this.mimeOptions = mimeOptions;
    add(mimeOptions);
    this.schema = schema;
    add(schema);
    this.conversion = conversion;
    add(conversion);
    this.rebuild = rebuild;
    add(rebuild);
    this.picture = picture;
    add(picture);
    this.userName = userName;
    add(userName);
    this.longId = longId;
    add(longId);
  }

  public OptionsElement(BodyPreference[] results, RangeValue range,
      DeepTraversal sort, RebuildResultsElement paging) {
    // mimeOptions, schema, conversion, rebuild, userName, longId and picture are all null in this
    // form.
    this(results, null, null, range, sort, paging, null, null, null, null, null);
  }

  public OptionsElement(RangeValue range, UserNameFilter userName, Password longId,
      PictureElement picture) {
    // Only range, userName, longId and picture are set; the body, sort and paging parts stay null.
    this(null, null, null, range, null, null, null, null, userName, longId, picture);
  }

  public OptionsElement(RangeValue range, UserNameFilter userName, Password longId) {
    // This is the same as the four-argument form, with picture left null.
    this(null, null, null, range, null, null, null, null, userName, longId, null);
  }

  @Override
  public ElementType getSchema() {
    return SearchSpec.SEARCH_SCHEMA;
  }

  @Override
  public String getName() {
    return "Options";
  }

}
