/*
 * Opens GalDetailActivity for a clicked row, passing the row id as the long extra ItemId.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GalItemClickListener implements AdapterView.OnItemClickListener
{
    final Gal gal;

    GalItemClickListener(Gal gal)
    {
        this.gal = gal;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // A row whose id is -1 starts nothing. Every other id is passed through unchanged.
        if (id == -1L)
        {
            return;
        }
        Intent sendIntent = new Intent(gal, GalDetailActivity.class);
        sendIntent.putExtra("ItemId", id);
        gal.startActivity(sendIntent);
    }
}
