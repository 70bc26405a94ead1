/*
 * Pairs a dashboard with one screen's class name and, on each click, passes that name to the
 * dashboard's openArea.
 */
package com.rentebex.motorola.mail.dashboard;

import android.view.View;

/**
 * A dashboard button: opens the screen of its area.
 */
class AreaClickListener implements View.OnClickListener {
    final RentebexDashBoard dashboard;
    final String className;

    AreaClickListener(RentebexDashBoard dashboard, String className) {
        this.dashboard = dashboard;
        this.className = className;
    }

    @Override
    public void onClick(View v) {
        dashboard.openArea(className);
    }
}
