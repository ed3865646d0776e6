/*
 * Draws a circular clock widget as a bitmap. onUpdate reads the time, the AM/PM marker, the
 * Gregorian date and a progress fraction from the HomeWidgetPlugin data store, and
 * drawWidgetBitmap paints them onto a square canvas. The finished bitmap is pushed into the image
 * view of each widget instance. A fresh bitmap is drawn for every widget id, so the look depends
 * only on the drawing code and the stored strings.
 */
package com.evteren.ibaadattracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetPlugin

class CircularClockWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val widgetData = HomeWidgetPlugin.getData(context)
            
            val timeText = widgetData.getString("clock_time", "12:00") ?: "12:00"
            val amPm = widgetData.getString("clock_am_pm", "AM") ?: "AM"
            val gregorianDate = widgetData.getString("gregorian_date", "") ?: ""
            val progressStr = widgetData.getString("clock_progress", "0.0")
            // A missing or non-numeric progress string becomes 0, which draws the grey track with
            // no gold arc.
            val progress = progressStr?.toFloatOrNull() ?: 0f

            val bitmap = drawWidgetBitmap(context, timeText, amPm, gregorianDate, progress)

            val views = RemoteViews(context.packageName, R.layout.widget_circular_clock)
            views.setImageViewBitmap(R.id.widget_image, bitmap)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    private fun drawWidgetBitmap(
        context: Context,
        timeText: String,
        amPm: String,
        gregorianDate: String,
        progress: Float
    ): Bitmap {
        // Every offset, stroke width and text size below is an absolute pixel value tuned for 512,
        // so changing the size means rescaling all of them.
        val size = 512
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // Dark teal background color #0F3F3A
        val bgColor = Color.parseColor("#0F3F3A")
        // Golden Yellow #D1B061
        val arcColor = Color.parseColor("#D1B061")
        // Track color darkish greenish #4F654A
        val trackColor = Color.parseColor("#4F654A")
        // Date text color
        val dateColor = Color.parseColor("#BFCBC8")

        val bgPaint = Paint().apply {
            color = bgColor
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        val trackPaint = Paint().apply {
            color = trackColor
            style = Paint.Style.STROKE
            strokeWidth = 40f
            isAntiAlias = true
        }

        val progressPaint = Paint().apply {
            color = arcColor
            style = Paint.Style.STROKE
            strokeWidth = 40f
            strokeCap = Paint.Cap.ROUND // Rounded ends on progress
            isAntiAlias = true
        }

        val timePaint = Paint().apply {
            color = Color.WHITE
            textSize = 120f
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }

        val amPmPaint = Paint().apply {
            color = Color.WHITE
            textSize = 40f
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
        }

        val datePaint = Paint().apply {
            color = dateColor
            textSize = 40f
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }

        // The center, 256, is also the radius of the background disc, so the disc touches all four
        // edges and the corners of the new bitmap stay transparent.
        val center = size / 2f

        // 1. Draw Center Background Circle
        canvas.drawCircle(center, center, center, bgPaint)

        // 2. Draw Progress Track
        val trackPadding = 20f
        // Inset further by half the stroke width so the stroke stays inside the bitmap
        val trackRadius = center - trackPadding - 20f
        // With trackRadius 256 - 20 - 20 = 216 the oval spans 40..472, and the 40-pixel stroke
        // reaches 236 from the center, leaving a 20-pixel margin.
        val rectF = RectF(
            center - trackRadius,
            center - trackRadius,
            center + trackRadius,
            center + trackRadius
        )
        
        // Full background track circle
        canvas.drawOval(rectF, trackPaint)
        
        // Progress arc, starting at the top
        val sweepAngle = 360f * progress
        // Angle -90 is 12 o'clock and positive sweeps run clockwise, so progress 0.25 sweeps 90
        // degrees and ends at 3 o'clock; the round cap extends both ends slightly.
        canvas.drawArc(rectF, -90f, sweepAngle, false, progressPaint)

        // 3. Draw Text
        // Draw the main large time
        val timeY = center + 10f
        // Center alignment at x = center - 20 shifts the time left to leave room for the AM/PM
        // marker; timeY is the baseline.
        canvas.drawText(timeText, center - 20f, timeY, timePaint)
        
        // Draw the AM/PM text to the right of the large time
        val timeBounds = Rect()
        timePaint.getTextBounds(timeText, 0, timeText.length, timeBounds)
        // The time's right edge sits near center - 20 + width/2, so starting AM/PM at center +
        // width/2 - 10 leaves about 10 pixels of gap; a 280-pixel-wide time puts it at 386.
        val amPmX = center + (timeBounds.width() / 2f) - 10f
        canvas.drawText(amPm, amPmX, timeY, amPmPaint)
        
        // Draw the date below, horizontally centered
        val dateY = timeY + 60f
        // Baseline 60 pixels below the time, at 326; an empty date draws nothing.
        canvas.drawText(gregorianDate, center, dateY, datePaint)

        return bitmap
    }
}
