/*
 * Fills the Quran progress widget with the daily Ruku target, today's completed count, a daily
 * progress bar and an overall percentage. Each value is read from the HomeWidgetPlugin data store
 * for every widget id.
 */
package com.evteren.ibaadattracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetPlugin

class QuranProgressWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_quran_progress)
            val widgetData = HomeWidgetPlugin.getData(context)

            val target = widgetData.getInt("quran_target", 0)
            views.setTextViewText(R.id.quran_target_text, "Target: $target Ruku / Day")

            val completedToday = widgetData.getInt("quran_completed_today", 0)
            views.setTextViewText(R.id.quran_completion_text, "$completedToday / $target completed")

            // Unlike the clock widgets' fraction, this value is stored as a whole percent and goes
            // to the 0..100 bar unscaled.
            val progressPercent = widgetData.getInt("quran_progress_percent", 0)
            views.setProgressBar(R.id.quran_progress_bar, 100, progressPercent, false)

            // The value is read as a string and shown verbatim, so stored decimals appear as they
            // are, e.g. "12.5% Overall".
            val overallPercent = widgetData.getString("quran_overall_percent", "0")
            views.setTextViewText(R.id.quran_overall_percent, "$overallPercent% Overall")

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
