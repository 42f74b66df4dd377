package com.google.aiplugin.rag.lucene

import org.apache.lucene.codecs.Codec
import org.apache.lucene.codecs.DocValuesFormat
import org.apache.lucene.codecs.PostingsFormat

/**
 * Lucene finds its codecs through service loading, by default with the context class loader. A
 * plug-in runs in its own class loader, so the codecs are loaded once from the loader that holds
 * Lucene before any index writer opens.
 */
object IndexWriterInitializer {
  private val loaded: Unit by lazy {
    val classLoader = Codec::class.java.classLoader
    Codec.reloadCodecs(classLoader)
    PostingsFormat.reloadPostingsFormats(classLoader)
    DocValuesFormat.reloadDocValuesFormats(classLoader)
  }

  fun ensureLoaded() = loaded
}
