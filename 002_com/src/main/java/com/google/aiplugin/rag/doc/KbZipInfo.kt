package com.google.aiplugin.rag.doc

import com.android.zipflinger.ZipMap

/** A valid knowledge-base ZIP: its entries, its metadata and where it came from. */
data class KbZipInfo(val zipMap: ZipMap, val metadata: KnowledgeBaseIndexMetadata, val source: KbZipSource)
