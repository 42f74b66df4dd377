package com.android.tools.idea.studiobot

import com.google.studiobot.datamodel.data.MimeType

/** Binary context other IDE features hand to the assistant: bytes and their [mimeType]. */
class Blob(val data: ByteArray, val mimeType: MimeType)
