package com.android.studio.ml

/** Usage event about the user's region check; its kinds extend this class. */
abstract class GeolocationEvent
