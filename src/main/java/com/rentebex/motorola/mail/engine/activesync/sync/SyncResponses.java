/*
 * Parses the Responses block of a sync reply into one array per command kind: Add, Fetch, Change,
 * Delete and SoftDelete. Children with any other name are skipped.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class SyncResponses
	extends ArrayProperty
	implements AirSyncCommand
{
    public final Add[] addCommands;
    public final Fetch[] fetchCommands;
    public final SyncChange[] changeCommands;
    public final Delete[] deleteCommands;
    public final SoftDelete[] softDeleteCommands;

    /**
     * Children are registered grouped by kind, adds first and soft deletes last, so the
     * interleaving of kinds in the parsed XML is not kept as a single sequence.
     */
    private SyncResponses(Add[] addCommands, Fetch[] fetchCommands,
  						  SyncChange[] changeCommands,
  						  Delete[]  deleteCommands,
  						  SoftDelete[] softDeleteCommands)
  	{
    	this.addCommands = addCommands;
    	addElements(this.addCommands);
    	this.fetchCommands = fetchCommands;
    	addElements(this.fetchCommands);
    	this.changeCommands = changeCommands;
    	addElements(this.changeCommands);
    	this.deleteCommands = deleteCommands;
    	addElements(this.deleteCommands);
    	this.softDeleteCommands = softDeleteCommands;
    	addElements(this.softDeleteCommands);
  	}

    /**
     * Each kind collects into its own Vector in document order. A kind with no children ends as an
     * empty array rather than null, so callers can loop over every field without a null check.
     */
    public static SyncResponses parse(org.kxml2.kdom.Element xml)
   	{
    	Vector addList = new Vector();
    	Vector fetchList = new Vector();
    	Vector changeList = new Vector();
    	Vector deleteList = new Vector();
    	Vector softList = new Vector();
    	
    	int count = xml.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			org.kxml2.kdom.Element element = (org.kxml2.kdom.Element)xml.getChild(i);
			String elementName = element.getName();
			if (elementName.equals("Add"))
				addList.add(Add.parse(element));
			else if (elementName.equals("Fetch"))
				fetchList.add(Fetch.parse(element));
			else if (elementName.equals("Change"))
				changeList.add(SyncChange.parse(element));
			else if (elementName.equals("Delete"))
				deleteList.add(Delete.parse(element));
			else if (elementName.equals("SoftDelete"))
				softList.add(SoftDelete.parse(element));
		}
		
		// Vector.toArray with a zero-length typed array returns a new array of that type sized to
		// the list, which makes the casts hold; for example, two Add children give an Add[2].
		return new SyncResponses((Add[])addList.toArray(new Add[0]), 
				                 (Fetch[])fetchList.toArray(new Fetch[0]),
				                 (SyncChange[])changeList.toArray(new SyncChange[0]),
				                 (Delete[])deleteList.toArray(new Delete[0]),
								 (SoftDelete[])softList.toArray(new SoftDelete[0]));
   	}
    
	@Override
	public ElementType getTag()
	{
		return protocol;
	}
	
	@Override
	public String getName()
	{
		return "Responses";
	}

}
