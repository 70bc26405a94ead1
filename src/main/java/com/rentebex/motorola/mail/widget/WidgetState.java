/*
 * Holds the request handoff between the provider and the service thread; every field is read and
 * written under lock. Provider calls add ids and set the flag, the thread takes them, and reset
 * returns all fields but folderKind and lastUpdateTime to idle.
 */
package com.rentebex.motorola.mail.widget;

import android.os.PowerManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WidgetState {
    static Object lock = new Object();

    static boolean updateRequested = false;

    static boolean threadRunning = false;

    static PowerManager.WakeLock wakeLock = null;

    static long lastUpdateTime = -1;
    
    /**
     * Survives reset, so the chosen tab persists across thread runs.
     */
    static int folderKind = RentebexAppWidgetService.DEFAULT_KIND;

    private static HashSet pendingWidgetIds = new HashSet();
    
    private static HashSet pendingFolderIds = new HashSet();

    /**
     * A null array clears the pending ids, so a later take returns an empty array and the service
     * updates every widget instead of a subset.
     */
    static void addWidgetIds(int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int id : appWidgetIds) {
                pendingWidgetIds.add(id);
            }
        } else {
            pendingWidgetIds.clear();
        }
    }

    static void setFolderKind(int folderKind){
    	WidgetState.folderKind = folderKind;
    }
    
    static int getFolderKind(){
    	return folderKind;
    }
    
    static void addFolderIds(long[] longArray){
        if (longArray != null) {
            for (long l : longArray) {
                pendingFolderIds.add(l);
            }
        } else {
            pendingFolderIds.clear();
        }
    }

    /**
     * Copies then clears, so each id is delivered to one render pass only.
     */
    static int[] takeWidgetIds() {
        final int size = pendingWidgetIds.size();
        final int[] ints = new int[size];
        final Iterator<Integer> iterator = pendingWidgetIds.iterator();
        for (int i = 0; i < size; i++) {
            ints[i] = iterator.next();
        }
        pendingWidgetIds.clear();
        return ints;
    }
    
    static Set takeFolderIds(){
    	final Set set = new HashSet();
    	final Iterator iterator = pendingFolderIds.iterator();
    	while(iterator.hasNext()){
    		set.add(iterator.next());
    	}
    	pendingFolderIds.clear();
    	return set;
    }

    static void reset() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        updateRequested = false;
        threadRunning = false;
        pendingWidgetIds.clear();
        pendingFolderIds.clear();
    }
}
