/*
 * Robolectric shadow for AppWidgetManager that turns a provider-wide update into an update of each
 * widget id created for that provider.
 */
package com.rentebex.motorola.mail.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the part of the system's app-widget service that Robolectric lacks: an update for
 * a whole provider (updateAppWidget with a ComponentName) goes to each widget of that provider
 * placed on the home screen, as the system's service does.
 */
@Implements(AppWidgetManager.class)
public class AppWidgetHostShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // If no widget of the provider has been created, the id array is empty and the views reach
        // no widget.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
