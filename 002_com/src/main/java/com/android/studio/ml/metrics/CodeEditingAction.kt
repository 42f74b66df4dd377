package com.android.studio.ml.metrics

import com.android.studio.ml.SmlCodeEditedEvent
import com.intellij.lang.Language

/** What is editing the code now: the user ([Unknown]) or an AI feature. */
internal sealed class CodeEditingAction(val source: SmlCodeEditedEvent.Source) {
  data object Unknown : CodeEditingAction(SmlCodeEditedEvent.Source.UNKNOWN)

  data object AiCodeCompletion : CodeEditingAction(SmlCodeEditedEvent.Source.AI_CODE_COMPLETION)

  data object AiCodeGeneration : CodeEditingAction(SmlCodeEditedEvent.Source.AI_CODE_GENERATION)

  data object PasteFromChat : CodeEditingAction(SmlCodeEditedEvent.Source.PASTE_FROM_AI_CHAT)
}

/** The events of one edit made by this action: the deleted text, then the added text (each when not empty). */
internal fun CodeEditingAction.getCodeEditedEvents(
  addedChanges: String,
  removedChanges: String,
  lang: Language?,
): List<SmlCodeEditedEvent> = buildList {
  if (removedChanges.isNotEmpty()) {
    add(SmlCodeEditedEvent.CodeDeleted(source, removedChanges.length, removedChanges.count { it == '\n' }, lang))
  }
  if (addedChanges.isNotEmpty()) {
    add(SmlCodeEditedEvent.CodeAdded(source, addedChanges.length, addedChanges.count { it == '\n' }, lang))
  }
}
