// Stand-in for the home_widget Flutter plugin's Android side, which Maven Central does not serve.
// It keeps only the member that the widget providers call: the shared store that the Flutter side
// of the app writes and the widgets read.
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences

class HomeWidgetPlugin {
    companion object {
        private const val PREFERENCES = "HomeWidgetPreferences"

        fun getData(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }
}
