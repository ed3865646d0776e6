/*
 * Fills the text clock widget with the current time, the next prayer name, the minutes remaining
 * and a progress bar. Each value is read as a string from the HomeWidgetPlugin data store for
 * every widget id.
 */
package com.evteren.ibaadattracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetPlugin

class ClockWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_clock)
            val widgetData = HomeWidgetPlugin.getData(context)
            
            val clockTime = widgetData.getString("clock_time", "--:--") ?: "--:--"
            views.setTextViewText(R.id.clock_time, clockTime)
            
            val nextPrayer = widgetData.getString("clock_next_prayer", "") ?: ""
            views.setTextViewText(R.id.next_prayer_name, nextPrayer)
            
            val minutesLeftStr = widgetData.getString("clock_minutes_left", "0")
            // Missing or non-numeric values show as "0 min left".
            val minutesLeft = minutesLeftStr?.toIntOrNull() ?: 0
            views.setTextViewText(R.id.minutes_left, "$minutesLeft min left")
            
            val progressStr = widgetData.getString("clock_progress", "0.0")
            val progress = progressStr?.toFloatOrNull() ?: 0f
            // The stored fraction is scaled to the bar's 0..100 range and truncated, so 0.376
            // becomes 37 and 0.999 becomes 99.
            val progressPercent = (progress * 100).toInt()
            views.setProgressBar(R.id.clock_progress, 100, progressPercent, false)
            
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
