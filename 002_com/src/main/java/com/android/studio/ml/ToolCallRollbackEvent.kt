package com.android.studio.ml

/** Usage event about a tool call the user rolled back; its kinds extend this class. */
abstract class ToolCallRollbackEvent
