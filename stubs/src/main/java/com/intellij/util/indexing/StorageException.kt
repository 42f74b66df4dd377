// Stand-in for the IDE's index StorageException: an index storage failed.
package com.intellij.util.indexing

class StorageException : Exception {
  constructor(message: String) : super(message)
  constructor(message: String, cause: Throwable?) : super(message, cause)
  constructor(cause: Throwable) : super(cause)
}
