/*
 * Models one Collection entry of an AirSync sync exchange as an ordered group of optional child
 * elements. Outgoing requests are built with createInitial or createBasic. Incoming responses go
 * through parse, which reads only the class, key, id, status, MoreAvailable, Commands and
 * Responses children. Every path ends in the full private constructor, which stores each part in a
 * public final field and registers it as a child element, leaving parts that were not given as
 * null.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import junit.framework.Assert;

public final class SyncCollection
	extends ArrayProperty
	implements AirSyncCommand
{
	public final SyncClass syncClass;
	public final SyncKeyElement syncKey;
	public final NotifyGuid settings;
	public final CollectionId collectionId;
	public final SupportedElement folder;
	public final DeletesAsMovesElement filter;
	public final GetChanges getChanges;
	public final WindowSize command;
	public final ConversationMode moreAvailable;
	public final SyncOptions options;
	public final SyncStatus status;

	public final MoreAvailable commands;
	public final Commands responses;
	public final SyncResponses moreResponses;
	
	/**
	 * Children are registered in a fixed order that differs from the parameter list: the
	 * ConversationMode argument, although passed last, is added right after the WindowSize.
	 */
	private SyncCollection(SyncClass syncClass, SyncKeyElement syncKey, NotifyGuid settings,
			               CollectionId collectionId, SupportedElement folder,
			               DeletesAsMovesElement filter, GetChanges getChanges,
			               WindowSize command, SyncOptions options,
			               SyncStatus status, MoreAvailable commands, Commands responses,
			               SyncResponses moreResponses, ConversationMode moreAvailable)
	{
		this.syncClass = syncClass;
		addElement(this.syncClass);
		this.syncKey = syncKey;
		addElement(this.syncKey);
		this.settings = settings;
		addElement(this.settings);
		this.collectionId = collectionId;
		addElement(this.collectionId);
		this.folder = folder;
		addElement(this.folder);
		this.filter = filter;
		addElement(this.filter);
		this.getChanges = getChanges;
		addElement(this.getChanges);
		this.command = command;
		addElement(this.command);
		this.moreAvailable = moreAvailable;
		addElement(this.moreAvailable);
		this.options = options;
		addElement(this.options);
		this.status = status;
		addElement(this.status);
		this.commands = commands;
		addElement(this.commands);
		this.responses = responses;
		addElement(this.responses);
		this.moreResponses = moreResponses;
		addElement(this.moreResponses);
	}
	
	/**
	 * Builds a request collection with no status, MoreAvailable or Responses part; the Commands
	 * argument is kept.
	 */
	public static SyncCollection createInitial(SyncClass syncClass, SyncKeyElement syncKey, NotifyGuid settings,
			                           CollectionId collectionId, SupportedElement folder,
			                           DeletesAsMovesElement filter, GetChanges getChanges,
			                           WindowSize command, SyncOptions options, Commands responses)
	{
		// Fails with a JUnit assertion error when a Contacts collection has a SupportedElement but
		// a sync key other than the initial key; in that case syncKey must be non-null, because
		// its value is read.
		Assert.assertTrue("Supported element should be null unless it is initial synchronization for Contacts.", (syncClass != SyncClass.CONTACTS) || (folder == null) || (syncKey.getValue().equals(SyncKeyElement.initialKey.getValue())));
		// This static field is shared by the whole process, so each call overwrites the class set
		// by any earlier createInitial.
		ApplicationDataElement.propertyType = syncClass;
		
		return new SyncCollection(syncClass, syncKey, settings, collectionId, 
								  folder, filter, getChanges,
			                      command, options, null, null, responses, null, null);
	}

	/**
	 * Starts a collection from the initial sync key, with only the class, id and SupportedElement
	 * set.
	 */
	public static SyncCollection createBasic(SyncClass syncClass, 
			                           CollectionId collectionId, SupportedElement folder)
	{	
		return new SyncCollection(syncClass, SyncKeyElement.initialKey, 
								  null, collectionId, folder, null, null,
			                      null, null, null, null, null, null, null);
	}

	/**
	 * Response-side constructor: request-only parts such as options and window size stay null.
	 */
	private SyncCollection(SyncClass syncClass, SyncKeyElement syncKey,
						   CollectionId collectionId, SyncStatus status,
						   MoreAvailable commands, Commands responses,
						   SyncResponses moreResponses)
	{	
		this(syncClass, syncKey, null, collectionId, null, null, null,
			                      null, null, status, commands, responses, moreResponses, null);		
	}
	
	/**
	 * Walks the direct children once. For each name the last match is kept, unknown names are
	 * ignored, and any part that is absent stays null. MoreAvailable is a flag, so its presence
	 * alone creates the element and its content is not read.
	 */
	static SyncCollection parse(org.kxml2.kdom.Element xml)
	{
		SyncClass syncClass = null;
		SyncKeyElement syncKey = null;
		CollectionId collectionId = null;
		SyncStatus  status = null;
		MoreAvailable commands = null;
		Commands responses = null;
		SyncResponses moreResponses = null;
		
		int count = xml.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			org.kxml2.kdom.Element element = (org.kxml2.kdom.Element)xml.getChild(i);
			String elementName = element.getName();
			if (elementName.equals("Class"))
				syncClass = SyncClass.parse(element);
			else if (elementName.equals("SyncKey"))
				syncKey = SyncKeyElement.fromElement(element);
			else if (elementName.equals("CollectionId"))
				collectionId = CollectionId.parse(element);
			else if (elementName.equals("Status"))
				status = SyncStatus.fromElement(element);
			else if (elementName.equals("MoreAvailable"))
				commands = MoreAvailable.create();
			else if (elementName.equals("Commands"))
				responses = Commands.parse(element);
			else if (elementName.equals("Responses"))
				moreResponses = SyncResponses.parse(element);
		}
		
		return new SyncCollection(syncClass, syncKey, collectionId, status, commands, responses, moreResponses);
	}
	
	@Override
	public ElementType getTag()
	{
		return protocol;
	}
	
	@Override
	public String getName()
	{
		return "Collection";
	}
	
}
