/*
 * Fills the wide prayer widget with the city name, the next prayer and its countdown, a progress
 * bar, six daily times and the Hijri and Gregorian dates. Each value is read from the
 * HomeWidgetPlugin data store, and one RemoteViews is pushed per widget id. It reads the same
 * clock_progress fraction as the clock widgets, so one stored value drives the bars in all of
 * them.
 */
package com.evteren.ibaadattracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetPlugin

class PrayerHorizontalWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_prayer_horizontal)
            val widgetData = HomeWidgetPlugin.getData(context)

            // City Name
            val cityName = widgetData.getString("city_name", "Your City") ?: "Your City"
            views.setTextViewText(R.id.widget_city, cityName)

            // Progress Bar & Text
            val nextPrayerName = widgetData.getString("prayer_next", "Fajr") ?: ""
            val countdown = widgetData.getString("prayer_countdown", "") ?: ""
            
            views.setTextViewText(R.id.next_prayer_name_horizontal, nextPrayerName)
            views.setTextViewText(R.id.countdown_horizontal, countdown)
            
            val progressStr = widgetData.getString("clock_progress", "0.0")
            val progress = progressStr?.toFloatOrNull() ?: 0f
            // The fraction is scaled to 0..100 and truncated, for example 0.5 gives 50.
            val progressPercent = (progress * 100).toInt()
            views.setProgressBar(R.id.prayer_progress_horizontal, 100, progressPercent, false)
            
            // Prayer Times
            views.setTextViewText(R.id.fajr_time_horizontal, widgetData.getString("prayer_fajr", "--:--"))
            views.setTextViewText(R.id.sunrise_time_horizontal, widgetData.getString("prayer_sunrise", "--:--"))
            views.setTextViewText(R.id.dhuhr_time_horizontal, widgetData.getString("prayer_dhuhr", "--:--"))
            views.setTextViewText(R.id.asr_time_horizontal, widgetData.getString("prayer_asr", "--:--"))
            views.setTextViewText(R.id.maghrib_time_horizontal, widgetData.getString("prayer_maghrib", "--:--"))
            views.setTextViewText(R.id.isha_time_horizontal, widgetData.getString("prayer_isha", "--:--"))
            
            // Dates
            val hijriDate = widgetData.getString("hijri_date", "") ?: ""
            val gregorianDate = widgetData.getString("gregorian_date", "") ?: ""
            views.setTextViewText(R.id.hijri_date_horizontal, hijriDate)
            views.setTextViewText(R.id.gregorian_date_horizontal, gregorianDate)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
