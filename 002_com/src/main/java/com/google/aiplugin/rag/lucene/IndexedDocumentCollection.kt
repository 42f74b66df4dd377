/*
 * Holds the Lucene documents computed for one file and turns them into bytes for the platform's
 * index storage and back. save writes a document count, then per document a field count and per
 * field its name, three flags and a tagged value; read consumes the same sequence in the same
 * order, so both must change together. The file type is not written, so a collection read back
 * always has a null fileType.
 */
package com.google.aiplugin.rag.lucene

import com.intellij.openapi.fileTypes.FileType
import com.intellij.util.io.DataExternalizer
import java.io.DataInput
import java.io.DataOutput
import org.apache.lucene.document.DoubleField
import org.apache.lucene.document.Field
import org.apache.lucene.document.FloatField
import org.apache.lucene.document.IntField
import org.apache.lucene.document.LongField
import org.apache.lucene.document.StoredField
import org.apache.lucene.document.StringField
import org.apache.lucene.document.TextField
import org.apache.lucene.index.IndexOptions
import org.apache.lucene.index.IndexableField

/**
 * The value a [LuceneIndexExtension] stores for one file: its Lucene documents, in order (the
 * order is kept in the index as the sub-document index), and the type of the file they came from.
 */
class IndexedDocumentCollection(val documents: List<IndexedDocument>, val fileType: FileType? = null) {
  companion object {
    fun toIndexedDocumentCollection(documents: Iterable<Iterable<IndexableField>>, fileType: FileType?): IndexedDocumentCollection =
      IndexedDocumentCollection(documents.map { IndexedDocument(it.toList()) }, fileType)
  }

  /**
   * Writes the documents field by field (name, kind, stored/indexed flags and value) and reads
   * them back as fields of the same kind.
   */
  object Externalizer : DataExternalizer<IndexedDocumentCollection> {
    /**
     * Value tags written as one byte before each field value; they are part of the stored format,
     * so existing numbers must not change.
     */
    private const val STRING = 0
    private const val INT = 1
    private const val LONG = 2
    private const val FLOAT = 3
    private const val DOUBLE = 4
    private const val BINARY = 5

    override fun save(out: DataOutput, value: IndexedDocumentCollection) {
      out.writeInt(value.documents.size)
      for (document in value.documents) {
        out.writeInt(document.fields.size)
        for (field in document.fields) {
          out.writeUTF(field.name())
          val type = field.fieldType()
          out.writeBoolean(type.stored())
          // Only whether the field is indexed at all is kept, not its exact IndexOptions or other
          // type settings; read rebuilds fields from the standard Lucene field classes.
          out.writeBoolean(type.indexOptions() != IndexOptions.NONE)
          out.writeBoolean(type.tokenized())
          val number = field.numericValue()
          val bytes = field.binaryValue()
          // Numeric values are checked before binary ones, and anything else, including a field
          // with no string value, is written as text (an empty string when null).
          when {
            number is Int -> { out.writeByte(INT); out.writeInt(number) }
            number is Long -> { out.writeByte(LONG); out.writeLong(number) }
            number is Float -> { out.writeByte(FLOAT); out.writeFloat(number) }
            number is Double -> { out.writeByte(DOUBLE); out.writeDouble(number) }
            bytes != null -> {
              out.writeByte(BINARY)
              out.writeInt(bytes.length)
              out.write(bytes.bytes, bytes.offset, bytes.length)
            }
            else -> { out.writeByte(STRING); writeLongString(out, field.stringValue().orEmpty()) }
          }
        }
      }
    }

    override fun read(input: DataInput): IndexedDocumentCollection {
      val documents = List(input.readInt()) {
        val fields = List(input.readInt()) {
          val name = input.readUTF()
          val stored = input.readBoolean()
          val indexed = input.readBoolean()
          val tokenized = input.readBoolean()
          val store = if (stored) Field.Store.YES else Field.Store.NO
          // Any tag other than the numeric and binary ones takes the text branch. For text,
          // tokenized wins over indexed: a tokenized field becomes a TextField, an indexed
          // untokenized one a StringField, else a stored-only field; numbers come back as the
          // matching Int, Long, Float or Double field.
          when (input.readByte().toInt()) {
            INT -> IntField(name, input.readInt(), store)
            LONG -> LongField(name, input.readLong(), store)
            FLOAT -> FloatField(name, input.readFloat(), store)
            DOUBLE -> DoubleField(name, input.readDouble(), store)
            // Binary values always come back as stored-only fields, whatever the flags said.
            BINARY -> StoredField(name, ByteArray(input.readInt()).also { input.readFully(it) })
            else -> {
              val text = readLongString(input)
              when {
                tokenized -> TextField(name, text, store)
                indexed -> StringField(name, text, store)
                else -> StoredField(name, text)
              }
            }
          }
        }
        IndexedDocument(fields)
      }
      return IndexedDocumentCollection(documents)
    }

    // writeUTF takes at most 64 KiB, so text goes as length-prefixed UTF-8.
    private fun writeLongString(out: DataOutput, text: String) {
      val bytes = text.toByteArray(Charsets.UTF_8)
      out.writeInt(bytes.size)
      out.write(bytes)
    }

    private fun readLongString(input: DataInput): String =
      String(ByteArray(input.readInt()).also { input.readFully(it) }, Charsets.UTF_8)
  }
}
