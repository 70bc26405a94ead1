/*
 * Builds the Options block of a sync request from small integer settings. Each setting becomes a
 * typed element through the matching class's fromValue or through a local truncation table. The
 * factory methods differ only in which parts they fill. All of them go through one private
 * constructor that stores each part and registers it as a child in a fixed order, leaving the rest
 * null.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPartPreference;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.rightsmanagement.RightsManagementSupport;

public final class SyncOptions
extends ArrayProperty
implements AirSyncCommand
{
	public final SyncFilterType conflict;
	public final Truncation mimeSupport;
	public final SyncConflict mimeTruncation;
	public final MimeTruncation filterType;
	public final MimeSupport bodyType;
	public final BodyPreference[] filters;
	public final SyncClass syncClass;
	public final BodyPartPreference classOptions;
	public final MaxItems headers;
	public final RightsManagementSupport settings;
	
	/**
	 * The BodyPreference array is registered with addElements, one child per entry, while every
	 * other part is a single child.
	 */
	private SyncOptions(SyncFilterType conflict, Truncation mimeSupport, SyncConflict mimeTruncation,
			            MimeTruncation filterType, MimeSupport bodyType, 
			            BodyPreference[] filters, SyncClass syncClass, BodyPartPreference classOptions,
			            MaxItems headers, RightsManagementSupport settings)
	{
		this.conflict = conflict;
		addElement(this.conflict);
		this.mimeSupport = mimeSupport;
		addElement(this.mimeSupport);
		this.mimeTruncation = mimeTruncation;
		addElement(this.mimeTruncation);
		this.filterType = filterType;
		addElement(this.filterType);
		this.bodyType = bodyType;
		addElement(this.bodyType);
		this.filters = filters;
		addElements(this.filters);
		this.syncClass = syncClass;
		addElement(this.syncClass);
		this.classOptions = classOptions;
		addElement(this.classOptions);
		this.headers = headers;
		addElement(this.headers);
		this.settings = settings;
		addElement(this.settings);
	}
	
	/**
	 * Fills the first five parts, each converted from its Integer by the matching type's
	 * fromValue, and adds the body preferences.
	 */
	public static SyncOptions createFull(Integer filterType, 
			                         Integer mimeSupport, Integer mimeTruncation,
			                         Integer filterType2, Integer bodyType, 
			                         BodyPreference[] filters)
	{
		SyncFilterType conflict = SyncFilterType.fromValue(filterType);
		Truncation mime = Truncation.fromValue(mimeSupport);
		SyncConflict truncation = SyncConflict.fromValue(mimeTruncation);
		MimeTruncation filter = MimeTruncation.fromValue(filterType2);
		MimeSupport body = MimeSupport.fromValue(bodyType);
		
		return new SyncOptions(conflict, mime, truncation, filter, body, filters, null, null, null, null);
	}
	
	/**
	 * Sets only the SyncFilterType, the Truncation and the body preferences.
	 */
	public static SyncOptions createWithMimeSupport(Integer conflict, Integer mimeSupport, BodyPreference[] filters)
	{
		SyncFilterType filterType = SyncFilterType.fromValue(conflict);
		Truncation mime = Truncation.fromValue(mimeSupport);
		return new SyncOptions(filterType, mime, null, null, null, filters, null, null, null, null);
	}

	/**
	 * Sets only the Truncation, taken from the mimeTruncation argument, and the body preferences.
	 */
	public static SyncOptions createWithBodyType(Integer mimeTruncation, BodyPreference[] filters)
	{
		Truncation mime = Truncation.fromValue(mimeTruncation);
		return new SyncOptions(null, mime, null, null, null, filters, null, null, null, null);
	}

	/**
	 * Always sends MIME, with the MimeTruncation chosen by filterTypeFor; mimeTruncation must be
	 * non-null because it is unboxed with intValue.
	 */
	public static SyncOptions createWithConflict(Integer conflict, 
            Integer mimeTruncation,  Integer onlyTextBodyType, 
            BodyPreference[] filters)
	{
		SyncFilterType filterType = SyncFilterType.fromValue(conflict);
		SyncConflict sync = SyncConflict.fromValue(onlyTextBodyType);
		MimeTruncation filter = filterTypeFor(mimeTruncation.intValue());
		return new SyncOptions(filterType, null, sync, filter, MimeSupport.ALWAYS_SEND, null, null, null, null, null);
	}

	@Override
	public ElementType getTag()
	{
		return protocol;
	}
	
	@Override
	public String getName()
	{
		return "Options";
	}

	/**
	 * Requests no truncation and always-sent MIME, leaving every other part null.
	 */
	public static SyncOptions createDefault() {
		return new SyncOptions(null, null, null, MimeTruncation.NO_TRUNCATION, MimeSupport.ALWAYS_SEND, null, null, null, null, null);
	}
	
	
	// maps a truncation setting index to its MIME truncation element
	private static MimeTruncation filterTypeFor(int type)
	{
		final MimeTruncation filterType;
		// Indexes 1 to 3 share TRUNCATE_4096, and both 0 and 9 give TRUNCATE_ALL. The default
		// label sits beside case 5, so any index outside 0 to 9, such as -1 or 12, gives
		// TRUNCATE_10240, while 7 gives TRUNCATE_51200.
		switch(type)
		{
			case 0:
				filterType = MimeTruncation.TRUNCATE_ALL;
				break;
			case 1:
			case 2:
			case 3:
				filterType = MimeTruncation.TRUNCATE_4096;
				break;
			case 4:
				filterType = MimeTruncation.TRUNCATE_5120;
				break;
			default:
			case 5:
				filterType = MimeTruncation.TRUNCATE_10240;
				break;
			case 6:
				filterType = MimeTruncation.TRUNCATE_20480;
				break;
			case 7:	
				filterType = MimeTruncation.TRUNCATE_51200;
				break;
			case 8:
				filterType = MimeTruncation.TRUNCATE_102400;
				break;
			case 9:	
				filterType = MimeTruncation.TRUNCATE_ALL;
				break;
		}
			
		return filterType;
	}
	
}
