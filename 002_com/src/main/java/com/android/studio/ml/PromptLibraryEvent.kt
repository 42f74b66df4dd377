package com.android.studio.ml

/** Usage event about the saved-prompts library; its kinds extend this class. */
abstract class PromptLibraryEvent
