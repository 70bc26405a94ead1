/*
 * Handles the MDM license intent through the hasDelete and hasChange overrides. Each reads its own
 * boolean extra. Either flag, when true, makes the shared LicenseManager clear its stored license
 * data and then refresh the license. The two paths therefore do the same work and differ only in
 * their log text.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.mdm.license.LicenseManager;
import com.rentebex.motorola.mail.provider.EventLog;

public class LicenseDataReceiver extends AccountException {
    final MdmIntentService service;

    public LicenseDataReceiver(MdmIntentService pService, Context pContext,
            Intent pIntent) {
        super(pService, pContext, pIntent);

        service = pService;
    }

    private boolean hasLicenseDataDelete() {
    	boolean hasLicenseDataDelete = false;

    	if (receivedIntent != null) {
    		hasLicenseDataDelete = receivedIntent.getBooleanExtra("license_data_delete", false);
    		
    		if (hasLicenseDataDelete) {
    			EventLog.logInfo(service, MdmIntentService.TAG, "Mdm License delete");
    			LicenseManager licenseManager = LicenseManager.getInstance(service);
    			// Clearing comes before the refresh, so the refresh starts from emptied license
    			// data.
    			licenseManager.clearLicenseData(service);
    			licenseManager.refreshLicense(service);
    		}
    	}    	
    	// The flag is returned whether or not work was done; a null intent returns false.
    	return hasLicenseDataDelete;    	
    }
    
    private boolean hasLicenseDataChange() {
    	boolean hasLicenseDataChange = false;

    	if (receivedIntent != null) {
    		hasLicenseDataChange = receivedIntent.getBooleanExtra("license_data_change", false);

    		if (hasLicenseDataChange) {
    			EventLog.logInfo(service, MdmIntentService.TAG, "Mdm License change");
    			LicenseManager licenseManager = LicenseManager.getInstance(service);
    			// This is the same clear-then-refresh sequence as the delete path.
    			licenseManager.clearLicenseData(service);
    			licenseManager.refreshLicense(service);
    		}
    	}
    	return hasLicenseDataChange;    	
    }
    
	@Override
	public boolean hasDelete() {
		return hasLicenseDataDelete();
	}
	
	@Override
	public boolean hasChange() {
		return hasLicenseDataChange();
	}
}
