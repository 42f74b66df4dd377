package com.android.studio.ml

/** Usage event about the recent-conversations list; its kinds extend this class. */
abstract class RecentChatsEvent
