package com.google.urlassistant.datalayer.feature.listlinks

/** An app link the project declares: its [url] pattern and the [activity] that handles it. */
data class LinkInfo(val url: String, val activity: String)
