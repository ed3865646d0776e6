/*
 * Robolectric tests for the home-screen widget providers, each writing values into the preferences
 * from HomeWidgetPlugin.getData and then checking what the created widget shows. store runs before
 * add in every test. add first confirms that the manifest registers exactly one receiver for the
 * provider with the expected widget info resource, then has the shadow AppWidgetManager create the
 * widget and return its view. Assertions then read texts, progress-bar values or, for the circular
 * clock, bitmap pixels from that view.
 */
package com.evteren.ibaadattracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import es.antonborri.home_widget.HomeWidgetPlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class WidgetProvidersTest {
    /**
     * Both store and add use this application context, so the widgets read the same preferences
     * the tests write.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Writes a pair as an int when its value is an Int and as its string form otherwise, so 4 is
     * stored as an int while "0.5" and "12.5" stay strings; commit writes synchronously before the
     * widget is created.
     */
    private fun store(vararg values: Pair<String, Any>) {
        val editor = HomeWidgetPlugin.getData(context).edit()
        for ((key, value) in values) if (value is Int) editor.putInt(key, value) else editor.putString(key, "$value")
        editor.commit()
    }

    /** Checks that the manifest offers the widget to launchers, then adds it as the host does. */
    private fun add(provider: Class<out AppWidgetProvider>, layout: Int, info: Int): View {
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(context, provider))
        // single fails the test when no receiver, or more than one, answers the update broadcast
        // for this provider.
        val receiver = context.packageManager.queryBroadcastReceivers(update, PackageManager.GET_META_DATA).single()
        assertEquals(info, receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        val host = shadowOf(AppWidgetManager.getInstance(context))
        // createWidget allocates a widget id for the provider and layout, and getViewFor returns
        // the view built for that id.
        return host.getViewFor(host.createWidget(provider, layout))
    }

    /**
     * Returns the texts in the order the ids are passed; an id missing from the view fails through
     * the !!.
     */
    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it)!!.text.toString() }
    private fun View.progress(id: Int) = findViewById<ProgressBar>(id)!!.progress

    /**
     * Native graphics mode makes Robolectric rasterise the drawing, so the pixel reads see real
     * colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun circularClockDrawsArcForStoredProgress() {
        store("clock_time" to "5:42", "clock_am_pm" to "PM", "gregorian_date" to "18 Dec", "clock_progress" to "0.5")
        val view = add(CircularClockWidgetProvider::class.java, R.layout.widget_circular_clock, R.xml.widget_circular_clock_info)

        val bitmap = (view.findViewById<ImageView>(R.id.widget_image)!!.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(512, 512), listOf(bitmap.width, bitmap.height))
        val gold = Color.parseColor("#D1B061")
        // With progress 0.5, the top, right and bottom points of the 512-pixel square are gold,
        // while the left point at (40, 256) and the point (256, 100), nearer the centre, each show
        // a different colour.
        assertEquals(listOf(gold, gold, gold), listOf(bitmap.getPixel(256, 40), bitmap.getPixel(472, 256), bitmap.getPixel(256, 472)))
        assertEquals(Color.parseColor("#4F654A"), bitmap.getPixel(40, 256))
        assertEquals(Color.parseColor("#0F3F3A"), bitmap.getPixel(256, 100))
    }

    @Test
    fun clockShowsStoredTimeNextPrayerAndProgress() {
        store("clock_time" to "05:42", "clock_next_prayer" to "Maghrib", "clock_minutes_left" to "17", "clock_progress" to "0.456")
        val view = add(ClockWidgetProvider::class.java, R.layout.widget_clock, R.xml.widget_clock_info)

        assertEquals(listOf("05:42", "Maghrib", "17 min left"), view.texts(R.id.clock_time, R.id.next_prayer_name, R.id.minutes_left))
        // 0.456 becomes 45, not 46, so the fraction is scaled by 100 and truncated.
        assertEquals(45, view.progress(R.id.clock_progress))
    }

    @Test
    fun horizontalShowsCityNextPrayerSixTimesAndDates() {
        store(
            "city_name" to "Konya", "prayer_next" to "Asr", "prayer_countdown" to "1:12", "clock_progress" to "0.3",
            "prayer_fajr" to "1", "prayer_sunrise" to "2", "prayer_dhuhr" to "3", "prayer_asr" to "4", "prayer_maghrib" to "5",
            "prayer_isha" to "6", "hijri_date" to "27 Jumada II", "gregorian_date" to "18 Dec"
        )
        val view = add(PrayerHorizontalWidgetProvider::class.java, R.layout.widget_prayer_horizontal, R.xml.widget_prayer_horizontal_info)

        assertEquals(
            listOf("Konya", "Asr", "1:12", "1", "2", "3", "4", "5", "6", "27 Jumada II", "18 Dec"),
            view.texts(
                R.id.widget_city, R.id.next_prayer_name_horizontal, R.id.countdown_horizontal, R.id.fajr_time_horizontal,
                R.id.sunrise_time_horizontal, R.id.dhuhr_time_horizontal, R.id.asr_time_horizontal, R.id.maghrib_time_horizontal,
                R.id.isha_time_horizontal, R.id.hijri_date_horizontal, R.id.gregorian_date_horizontal
            )
        )
        // 0.3 becomes 30 on the same scale.
        assertEquals(30, view.progress(R.id.prayer_progress_horizontal))
    }

    @Test
    fun prayerTimesShowsFiveTimesAndCountdownLine() {
        store(
            "prayer_fajr" to "1", "prayer_dhuhr" to "3", "prayer_asr" to "4", "prayer_maghrib" to "5", "prayer_isha" to "6",
            "prayer_next" to "Isha", "prayer_countdown" to "0:45"
        )
        val view = add(PrayerTimesWidgetProvider::class.java, R.layout.widget_prayer_times, R.xml.widget_prayer_times_info)

        // No sunrise time is stored, and the countdown line joins countdown and next prayer as
        // "0:45 until Isha".
        assertEquals(
            listOf("1", "3", "4", "5", "6", "0:45 until Isha"),
            view.texts(R.id.prayer_fajr_time, R.id.prayer_dhuhr_time, R.id.prayer_asr_time, R.id.prayer_maghrib_time, R.id.prayer_isha_time, R.id.prayer_countdown)
        )
    }

    @Test
    fun quranShowsTargetCompletionAndPercents() {
        store("quran_target" to 4, "quran_completed_today" to 3, "quran_progress_percent" to 75, "quran_overall_percent" to "12.5")
        val view = add(QuranProgressWidgetProvider::class.java, R.layout.widget_quran_progress, R.xml.widget_quran_progress_info)

        // Target and completed count are stored as ints, while the overall percent is the string
        // "12.5", shown with a percent sign.
        assertEquals(
            listOf("Target: 4 Ruku / Day", "3 / 4 completed", "12.5% Overall"),
            view.texts(R.id.quran_target_text, R.id.quran_completion_text, R.id.quran_overall_percent)
        )
        // The bar takes the stored percent 75 as it is.
        assertEquals(75, view.progress(R.id.quran_progress_bar))
    }

    @Test
    fun defaultsShowWhereNothingIsStoredOrAValueDoesNotParse() {
        // Only unparseable minutes and progress are stored; every other key read below is absent.
        store("clock_minutes_left" to "soon", "clock_progress" to "half")
        val clock = add(ClockWidgetProvider::class.java, R.layout.widget_clock, R.xml.widget_clock_info)
        // An absent time shows "--:--", "soon" falls back to 0 minutes, and "half" falls back to
        // progress 0.
        assertEquals(listOf("--:--", "0 min left"), clock.texts(R.id.clock_time, R.id.minutes_left))
        assertEquals(0, clock.progress(R.id.clock_progress))

        val horizontal = add(PrayerHorizontalWidgetProvider::class.java, R.layout.widget_prayer_horizontal, R.xml.widget_prayer_horizontal_info)
        // With nothing stored, the city, next prayer and a prayer time fall back to placeholders.
        assertEquals(
            listOf("Your City", "Fajr", "--:--"),
            horizontal.texts(R.id.widget_city, R.id.next_prayer_name_horizontal, R.id.sunrise_time_horizontal)
        )
        val quran = add(QuranProgressWidgetProvider::class.java, R.layout.widget_quran_progress, R.xml.widget_quran_progress_info)
        // Absent Quran counts show as zero in both lines.
        assertEquals(listOf("0 / 0 completed", "0% Overall"), quran.texts(R.id.quran_completion_text, R.id.quran_overall_percent))
    }
}
