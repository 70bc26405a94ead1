/*
 * Defines the sync filter setting as an enumerated property with shared instances for the codes 0
 * through 8, plus one extra instance coded 1000. fromValue turns an Integer into one of the shared
 * instances, and the element is named FilterType in the protocol namespace.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class SyncFilterType extends EnumProperty implements AirSyncCommand
{
    /**
     * fromValue never returns this instance: a value of 1000 falls to the default case, is logged
     * and yields null, so this instance is reachable only by referring to the field directly.
     */
    public static final SyncFilterType invalid = new SyncFilterType(1000, "invalid filter");
    /**
     * Codes 1 to 7 step back in time from one day to six months, while code 8 filters by task
     * completion rather than by date.
     */
    public static final SyncFilterType noFilter = new SyncFilterType(0, "No filter-synchronize all items");
    public static final SyncFilterType oneDayBack = new SyncFilterType(1, "1 day back");
    public static final SyncFilterType threeDaysBack = new SyncFilterType(2, "3 day back");
    public static final SyncFilterType oneWeekBack = new SyncFilterType(3, "1 week back");
    public static final SyncFilterType twoWeeksBack = new SyncFilterType(4, "2 weeks back");
    public static final SyncFilterType oneMonthBack = new SyncFilterType(5, "1 month back");
    public static final SyncFilterType threeMonthsBack = new SyncFilterType(6, "3 months back");
    public static final SyncFilterType sixMonthsBack = new SyncFilterType(7, "6 months back");
    public static final SyncFilterType incompleteTasks = new SyncFilterType(8, "Filter by incomplete tasks");
    
    private SyncFilterType(int value, String description)
    {
        super(value, description);
    }
    
    /**
     * A null argument returns null without logging, and that check must come first because
     * unboxing a null Integer in the switch would throw NullPointerException. Each code from 0 to
     * 8 returns its shared constant, so 5 gives oneMonthBack; anything else, such as 9 or -1, is
     * logged and yields null.
     */
    public static SyncFilterType fromValue(Integer filterTypeValue)
    {
        SyncFilterType syncFilterType = null;
        
        if (filterTypeValue != null)
        {
            switch (filterTypeValue)
            {
                case 0:
                {
                    syncFilterType = noFilter;
                    break;
                }
                case 1:
                {
                    syncFilterType = oneDayBack;
                    break;
                }
                case 2:
                {
                    syncFilterType = threeDaysBack;
                    break;
                }
                case 3:
                {
                    syncFilterType = oneWeekBack;
                    break;
                }
                case 4:
                {
                    syncFilterType = twoWeeksBack;
                    break;
                }
                case 5:
                {
                    syncFilterType = oneMonthBack;
                    break;
                }
                case 6:
                {
                    syncFilterType = threeMonthsBack;
                    break;
                }
                case 7:
                {
                    syncFilterType = sixMonthsBack;
                    break;
                }
                case 8:
                {
                    syncFilterType = incompleteTasks;
                    break;
                }
                default:
                {
                    System.err.println("Invalid FilterType: " + filterTypeValue);
                }
            }
        }
        
        return syncFilterType;
    }
    
    @Override
    public ElementType getNamespace()
    {
        return protocol;
    }
    
    @Override
    public String getName()
    {
        return "FilterType";
    }
}
