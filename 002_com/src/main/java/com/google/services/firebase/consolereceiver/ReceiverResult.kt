package com.google.services.firebase.consolereceiver

/** The outcome of waiting for the Firebase Console's callback: its [status], a [message] and any [exception]. */
data class ReceiverResult(val status: Status, val message: String?, val exception: Throwable?) {
  enum class Status {
    SUCCESS,
    ERROR,
    CANCELLED,
  }
}
