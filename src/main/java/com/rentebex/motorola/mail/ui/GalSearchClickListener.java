/*
 * On click, checks that the search text has at least two characters and that a network is
 * available, then starts a directory search. A short query shows an alert and no network shows a
 * toast. Otherwise the button is disabled, dialog 0 is shown and the request is stored in
 * gal.searchRequest.
 */
package com.rentebex.motorola.mail.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.SyncControllerService;

class GalSearchClickListener implements View.OnClickListener
{
    final Gal gal;

    GalSearchClickListener(Gal gal)
    {
        this.gal = gal;
    }

    @Override
    public void onClick(View view)
    {
        // For example, "a" is rejected while "ab" searches; spaces count toward the length.
        if (gal.searchField.getText().toString().length() < 2)
        {
            AlertDialog dialog = new AlertDialog.Builder(gal)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.search_input_fault_title)
                    .setMessage(R.string.search_input_fault_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.show();
        }
        else
        {
            if (!ErrorMessages.isNetworkAvailable(gal))
            {
                Toast.makeText(gal, gal.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The button stays disabled until GalSearchReceiver re-enables it on a done or
                // failed broadcast.
                gal.searchButton.setEnabled(false);
                gal.showDialog(0);
                gal.searchRequest = SyncControllerService.startSearch(gal, gal.searchField.getText().toString(), 0);
            }
        }
    }
}
