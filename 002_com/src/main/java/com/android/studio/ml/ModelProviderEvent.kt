package com.android.studio.ml

/** Usage event about a model provider the user set up; its kinds extend this class. */
abstract class ModelProviderEvent
