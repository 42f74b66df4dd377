package com.google.aiplugin.rag.lucene

import org.apache.lucene.index.IndexableField

/** One Lucene document of a file: the fields an index extension computed for it. */
class IndexedDocument(val fields: List<IndexableField>)
