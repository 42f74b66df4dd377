package com.google.services.firebase.consolereceiver.callback

/** Told by the console callback handler how a request from the Firebase Console turned out. */
interface ReceiverCallback {
  fun onSuccess(successMessage: String)

  fun onFailure(errorMessage: String, exception: Throwable?)
}
