/*
 * Groups one meeting reply from the client under an ArrayProperty named "Request". The reply holds
 * the user's response, the collection and request ids, and optional extra data and an instance id.
 * Each field is assigned and then registered with addElement, so the public fields expose the same
 * objects that were registered as children.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.search.LongIdElement;

public final class MeetingRequest extends ArrayProperty implements MeetingTypes {
  public final UserResponse userResponse;
  public final CollectionId collectionId;
  public final RequestId requestId;
  public final LongIdElement extraData;
  public final InstanceId instanceId;
  
  public MeetingRequest(UserResponse userResponse, CollectionId collectionId, RequestId requestId, LongIdElement extraData, InstanceId instanceId) {
    this.userResponse = userResponse;
    addElement(this.userResponse);
    this.collectionId = collectionId;
    addElement(this.collectionId);
    this.requestId = requestId;
    addElement(this.requestId);
    this.extraData = extraData;
    addElement(this.extraData);
    this.instanceId = instanceId;
    addElement(this.instanceId);
  }
  
  /**
   * Short form for requests that have no extra data or instance id; both are passed as null to the
   * full constructor.
   */
  public MeetingRequest(UserResponse userResponse, CollectionId collectionId, RequestId requestId) {
    this(userResponse, collectionId, requestId, null, null);
  }
  
  @Override
  public ElementType getElementType() {
    return meetingType;
  }
  
  @Override
  public String getName() {
    return "Request";
  }
}
