/*
 * On click, starts certificate validation only if ErrorMessages reports a network connection.
 * Otherwise it shows a short toast with the disconnected-network message.
 */
package com.rentebex.motorola.mail.smime;

import android.view.View;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;

class NetworkCheckClickListener implements View.OnClickListener {
    final SignatureInfo info;

    NetworkCheckClickListener(SignatureInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (!com.rentebex.motorola.mail.ui.ErrorMessages.isNetworkConnected(info)) {
            Toast.makeText(info, info.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
        } else {
            info.startValidation();
        }
    }
}
