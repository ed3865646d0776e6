// Stand-in for Flutter's Android embedding, which Maven Central does not serve. The Flutter engine
// that would draw the app's UI is a host and is not rebuilt here: this is a plain activity, so that
// MainActivity can be launched, created and resumed.
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
