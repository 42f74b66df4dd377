package com.android.studio.ml

/** Usage event about a notification advertising the assistant; its kinds extend this class. */
abstract class AdvertiserNotificationEvent
