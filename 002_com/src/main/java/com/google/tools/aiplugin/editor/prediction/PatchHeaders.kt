package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.FileHeader
import com.android.tools.diff.TextFilePatch
import com.android.tools.diff.TextPatch
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.time.Instant
import kotlin.time.toJavaInstant
import kotlin.time.toKotlinInstant

/** The time format of classic unified-diff headers, e.g. `2024-05-01 10:00:00.000000000 +0000`. */
private val LEGACY_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSSSS Z")

/** [time] as a unified-diff header time. */
fun formatLegacyTime(time: Instant): String = LEGACY_TIME_FORMAT.format(time.toJavaInstant().atZone(ZoneOffset.UTC))

/** The time of [header], or the earliest time when it has none. */
fun getTime(header: FileHeader): Instant =
  header.timestamp?.let { ZonedDateTime.parse(it, LEGACY_TIME_FORMAT).toInstant().toKotlinInstant() }
    ?: Instant.DISTANT_PAST

/** The patch that creates the file of [header] with [content]. */
fun createFilePatch(header: FileHeader, content: String): TextFilePatch =
  TextFilePatch(FileHeader(), header, TextPatch.compute("", content, DIFF_CONTEXT_LINES))
