/*
 * Launches the Flutter app through an Android activity with no added behavior.
 */
package com.evteren.ibaadattracker

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
