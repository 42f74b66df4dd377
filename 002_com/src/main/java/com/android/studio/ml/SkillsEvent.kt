package com.android.studio.ml

/** Usage event about skills installed or used; its kinds extend this class. */
abstract class SkillsEvent
