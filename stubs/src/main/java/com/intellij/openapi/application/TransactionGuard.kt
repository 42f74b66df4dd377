// Stand-in for the IDE's TransactionGuard: model changes are allowed on the EDT.
package com.intellij.openapi.application

import java.awt.EventQueue

open class TransactionGuard protected constructor() {
  open val isWritingAllowed: Boolean
    get() = EventQueue.isDispatchThread()

  /**
   * The disposable is ignored here. The IDE's method skips the transaction once the disposable is
   * disposed.
   */
  open fun submitTransactionLater(parentDisposable: com.intellij.openapi.Disposable, transaction: Runnable) =
    ApplicationManager.getApplication().invokeLater(transaction)

  companion object {
    private val instance = TransactionGuard()

    @JvmStatic fun getInstance(): TransactionGuard = instance

    @JvmStatic fun submitTransaction(parentDisposable: com.intellij.openapi.Disposable, transaction: Runnable) =
      ApplicationManager.getApplication().invokeLater(transaction)
  }
}
