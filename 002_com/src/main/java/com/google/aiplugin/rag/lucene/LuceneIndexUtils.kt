/*
 * Defines the reserved fields that tie each Lucene document to a virtual file id and a subdocument
 * position, together with matching stored fields and exact-match queries. It also provides readers
 * that pull those values back out of stored documents. An index ID's Lucene files live in a
 * "lucene" folder under that index's root directory. Directory sizes are summed with missing files
 * counted as zero.
 */
package com.google.aiplugin.rag.lucene

import org.apache.lucene.document.Document
import org.apache.lucene.document.Field
import org.apache.lucene.document.IntField
import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.IndexReader
import org.apache.lucene.index.IndexableField
import org.apache.lucene.index.StoredFields
import org.apache.lucene.search.BooleanQuery
import org.apache.lucene.search.Query
import org.apache.lucene.store.Directory
import org.apache.lucene.store.FSDirectory
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IndexInfrastructure
import java.io.FileNotFoundException
import java.nio.file.NoSuchFileException
import java.nio.file.Path

private const val FIELD_NAME_VFILE_ID = "vfile.id"
private const val FIELD_NAME_SUBDOCUMENT_INDEX = "subdocument.index"
const val FIELD_NAME_PARENT = "@internal:parent"

/**
 * Gathers all three reserved names so callers can tell internal fields apart from user fields.
 */
val INTERNAL_FIELD_NAMES = setOf(FIELD_NAME_VFILE_ID, FIELD_NAME_SUBDOCUMENT_INDEX, FIELD_NAME_PARENT)

/**
 * The field is stored, so virtualFileId can read the value back after a search as well as match it
 * with getVirtualFileIdQuery.
 */
fun getVirtualFileIdField(vfileId: Int) = IntField(FIELD_NAME_VFILE_ID, vfileId, Field.Store.YES)

fun getVirtualFileIdQuery(vfileId: Int): Query = IntField.newExactQuery(FIELD_NAME_VFILE_ID, vfileId)

fun getSubDocumentIndexField(index: Int) = IntField(FIELD_NAME_SUBDOCUMENT_INDEX, index, Field.Store.YES)

fun getSubDocumentIndexQuery(index: Int): Query = IntField.newExactQuery(FIELD_NAME_SUBDOCUMENT_INDEX, index)

fun getMetadataFields(virtualFileId: Int, subDocumentIndex: Int): List<IndexableField> = listOf(
  getVirtualFileIdField(virtualFileId),
  getSubDocumentIndexField(subDocumentIndex)
)

val ID<Int, IndexedDocumentCollection>.indexPath: Path
  get() = IndexInfrastructure.getIndexRootDir(this).resolve("lucene")

/**
 * Loads only the vfile id field, skipping the other stored fields, and yields null if the document
 * lacks it.
 */
fun StoredFields.getVirtualFileIdForDoc(docId: Int) = document(docId, setOf(FIELD_NAME_VFILE_ID)).virtualFileId

val Document.virtualFileId: Int?
    get() = getField(FIELD_NAME_VFILE_ID)?.numericValue()?.toInt()

val Document.subDocumentIndex: Int?
    get() = getField(FIELD_NAME_SUBDOCUMENT_INDEX)?.numericValue()?.toInt()

/**
 * Gives null for readers that are not a DirectoryReader, such as an empty MultiReader.
 */
fun IndexReader.getVersion(): Long? = (this as? DirectoryReader)?.version

inline fun buildBooleanQuery(block: BooleanQueryKtBuilder.() -> Unit): BooleanQuery = BooleanQueryKtBuilder().apply(block).build()

fun Directory.fileLengthOrZero(fileName: String): Long {
  // A file deleted after listAll counts as 0 rather than aborting a size sum.
  return try {
    fileLength(fileName)
  }
  catch (e: NoSuchFileException) {
    0L
  }
  catch (e: FileNotFoundException) {
    0L
  }
}

/**
 * Returns the sum of the lengths of all files currently in the [Directory] or `0`
 * if the directory is empty or unintialized.
 */
fun Directory.totalFileLength(): Long {
  // For example, files of 100 and 250 bytes plus one deleted meanwhile sum to 350.
  return listAll().fold(0L) { acc, name -> acc + fileLengthOrZero(name) }
}

/** Opens the Lucene directory at [path], the best implementation for the platform. */
fun openFSDirectory(path: Path): FSDirectory = FSDirectory.open(path)
