/*
 * Checks that the launch intent the package manager resolves for this package names MainActivity,
 * and that starting the activity from that intent through create, start and resume leaves it
 * resumed.
 */
package com.evteren.ibaadattracker

import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherStartsMainActivityAndItEndsResumed() {
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the test outright if the manifest declares no launcher entry.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(ComponentName(context, MainActivity::class.java), launch.component)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertTrue(activity.isResumed)
    }
}
