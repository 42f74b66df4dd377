package com.google.aiplugin.rag.doc

/** The `$metadata.json` entry of a knowledge-base ZIP; only format [version] 1 is read. */
data class KnowledgeBaseIndexMetadata(val version: Int = 0)
