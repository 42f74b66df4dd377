package com.android.studio.ml

/** Usage event about files kept from the assistant by .aiexclude; its kinds extend this class. */
abstract class AiExcludeEvent
