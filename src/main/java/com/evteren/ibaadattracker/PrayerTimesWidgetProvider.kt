/*
 * Fills the prayer times widget with five daily times and one countdown line. Every value is read
 * from the HomeWidgetPlugin data store for each widget id.
 */
package com.evteren.ibaadattracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetPlugin

class PrayerTimesWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_prayer_times)
            val widgetData = HomeWidgetPlugin.getData(context)

            views.setTextViewText(R.id.prayer_fajr_time, widgetData.getString("prayer_fajr", "--:--"))
            views.setTextViewText(R.id.prayer_dhuhr_time, widgetData.getString("prayer_dhuhr", "--:--"))
            views.setTextViewText(R.id.prayer_asr_time, widgetData.getString("prayer_asr", "--:--"))
            views.setTextViewText(R.id.prayer_maghrib_time, widgetData.getString("prayer_maghrib", "--:--"))
            views.setTextViewText(R.id.prayer_isha_time, widgetData.getString("prayer_isha", "--:--"))

            val nextPrayerName = widgetData.getString("prayer_next", "")
            val countdown = widgetData.getString("prayer_countdown", "")
            // Joins two stored strings into one line, so countdown "2h 10m" and prayer "Asr" show
            // as "2h 10m until Asr"; both appear exactly as stored.
            views.setTextViewText(R.id.prayer_countdown, "$countdown until $nextPrayerName")

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
