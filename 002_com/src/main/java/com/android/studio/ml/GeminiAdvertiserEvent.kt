package com.android.studio.ml

/** Usage event about an in-product advertisement for the assistant; its kinds extend this class. */
abstract class GeminiAdvertiserEvent
