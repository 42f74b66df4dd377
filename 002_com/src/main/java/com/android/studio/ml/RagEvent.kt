package com.android.studio.ml

/** Usage event about a retrieval over the knowledge base; its kinds extend this class. */
abstract class RagEvent
