/*
 * Applies edits to a journey XML file through the IntelliJ PSI and DOM models. A UI-thread caller
 * passes a change lambda to executeCommand, which checks that the document is writable, opens a
 * named write command, commits the document and runs the lambda on this instance. The lambda calls
 * the write-lock edit methods, which find the root, description or actions DOM element through the
 * file pointer resolved at construction. Each edit returns false when the element or index it
 * needs is missing, and that value becomes executeCommand's result.
 */
package com.android.studio.ml.journeys

import com.android.annotations.concurrency.AnyThread
import com.android.annotations.concurrency.UiThread
import com.android.tools.idea.flags.StudioFlags
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.ReadonlyStatusHandler
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.xml.XmlFile
import com.intellij.util.concurrency.annotations.RequiresWriteLock
import com.intellij.util.xml.DomManager

/**
 * Handles programmatic updates to the XML structure of a Journeys file.
 */
class XmlTagUpdater(
  private val project: Project,
  file: VirtualFile,
) {
  /**
   * Maps the XML file to JourneyDomElement and its child elements for every lookup in getRootDom.
   */
  private val domManager = DomManager.getDomManager(project)

  /**
   * A [SmartPsiElementPointer] to the [XmlFile] being managed, or null if the file is not an [XmlFile].
   *
   * A [SmartPsiElementPointer] is used to safely reference the [XmlFile] across different events and Write Command Actions.
   *
   * The PSI lookup is only performed once when the [XmlTagUpdater] instance is initialized.
   * Subsequent accesses return null if the referenced file has been invalidated.
   */
  private val filePointer =
    runReadAction {
      val psiFile = PsiManager.getInstance(project).findFile(file) as? XmlFile
      psiFile?.let { SmartPointerManager.getInstance(project).createSmartPsiElementPointer(it) }
    }
  /**
   * Set while a writable request is queued, so repeated edits on a read-only file schedule only
   * one request until it finishes.
   */
  private var isWritableRequestPending = false

  /**
   * Returns false without running change when the file can't be resolved or is read-only, or when
   * change fails or throws; otherwise returns change's own result.
   */
  @UiThread
  fun executeCommand(
    @NlsContexts.Command commandName: String,
    groupId: Any? = null,
    change: XmlTagUpdater.() -> Boolean,
  ): Boolean {
    val xmlFile = getXmlFile() ?: return false
    val document = xmlFile.fileDocument
    if (!document.isWritable) {
      if (!isWritableRequestPending) {
        isWritableRequestPending = true
        // The request runs later rather than inside this call and is dropped if the project is
        // disposed first; the edit that triggered it is not retried.
        ApplicationManager.getApplication().invokeLater(
          {
            try {
              ReadonlyStatusHandler.getInstance(project).ensureFilesWritable(listOf(xmlFile.virtualFile))
            }
            finally {
              // Resetting in finally lets a later edit ask again even if the request threw or the
              // user declined.
              isWritableRequestPending = false
            }
          },
          project.disposed,
        )
      }
      return false
    }
    try {
      return WriteCommandAction.writeCommandAction(project)
        .withName(commandName)
        .compute<_, Throwable> {
          if (groupId != null) {
            // Commands that set the same group id can be grouped together by the command
            // processor, for example when undoing.
            CommandProcessor.getInstance().currentCommandGroupId = groupId
          }
          // Commit the document so PSI/DOM reflect its current text before changing them
          PsiDocumentManager.getInstance(project).commitDocument(document)
          // compute can return null, which the elvis operator turns into false.
          change()
        } ?: false
    }
    catch (e: ProcessCanceledException) {
      // Don't log process cancellation exceptions because they are not real errors
      throw e
    }
    catch (e: Throwable) {
      // Any other failure inside the command is logged and reported as false rather than rethrown.
      Logger.getInstance(XmlTagUpdater::class.java).error("Failed to update the journey: $commandName", e)
      return false
    }
  }

  /**
   * Writes a new journey that has the given name, an empty description and one empty action, and
   * it succeeds whenever the file resolves.
   */
  @RequiresWriteLock
  fun initializeEmptyJourney(name: String): Boolean {
    val xmlFile = getXmlFile() ?: return false
    val factory = XmlElementFactory.getInstance(project)

    val newTag =
      factory.createTagFromText(
        "<journey><description xml:space=\"preserve\"/><actions xml:space=\"preserve\"><action/></actions></journey>",
      )
    newTag.setAttribute("name", name)

    // An existing root tag is replaced entirely, so any earlier content is discarded; a file
    // without a root gets the tag appended.
    val rootTag = xmlFile.rootTag
    if (rootTag == null) {
      xmlFile.add(newTag)
    }
    else {
      rootTag.replace(newTag)
    }
    return true
  }

  @RequiresWriteLock
  fun updateJourneyName(text: String): Boolean {
    val rootDom = getRootDom() ?: return false
    // Returns false if the root element doesn't exist or the DOM gives no name attribute.
    val name = rootDom.getName() ?: return false
    name.setValue(text)
    return true
  }

  @RequiresWriteLock
  fun updateJourneyDescription(text: String): Boolean {
    val description = getDescriptionDom() ?: return false
    // The description's xml:space attribute is set before its text, so both changes fall within
    // the same command.
    ensureDescriptionSpacePreserve(description)
    description.value = text
    return true
  }

  @RequiresWriteLock
  fun addNewActionToFile(text: String): Boolean {
    val actions = getActionsDom() ?: return false
    ensureActionsSpacePreserve(actions)
    // Appends after the last existing action.
    actions.addAction().setValue(text)
    return true
  }

  @RequiresWriteLock
  fun addNewActionToFileAt(index: Int): Boolean {
    val actions = getActionsDom() ?: return false
    // The upper bound is inclusive, so index equal to the size appends: with 3 actions, index 3
    // succeeds and index 4 returns false.
    if (index !in 0..actions.items.size) {
      return false
    }
    ensureActionsSpacePreserve(actions)
    actions.addAction(index).setValue("")
    return true
  }

  @RequiresWriteLock
  fun updateActionTagValue(row: Int, text: String): Boolean {
    val actions = getActionsDom() ?: return false
    // An out-of-range row, negative included, yields null from getOrNull and therefore false.
    val action = actions.items.getOrNull(row) ?: return false
    ensureActionsSpacePreserve(actions)
    action.value = text
    return true
  }

  @RequiresWriteLock
  fun removeAction(row: Int): Boolean {
    val action = getActionsDom()?.items?.getOrNull(row) ?: return false
    // undefine deletes the action's XML tag from the file.
    action.undefine()
    return true
  }

  @RequiresWriteLock
  fun mergeActionWithNext(row: Int, itemText: String): Boolean {
    val actions = getActionsDom() ?: return false
    val items = actions.items
    val action = items.getOrNull(row) ?: return false
    // The last row has no next action, so merging it returns false and nothing is changed.
    val nextAction = items.getOrNull(row + 1) ?: return false

    // A next action with no text contributes an empty string: row 1 with itemText "ab" and next
    // text "cd" becomes "abcd", and the next action is removed.
    val nextText = nextAction.textValue() ?: ""
    ensureActionsSpacePreserve(actions)
    action.value = itemText + nextText
    nextAction.undefine()
    return true
  }

  @RequiresWriteLock
  fun mergeActionWithPrevious(row: Int, itemText: String): Boolean {
    val actions = getActionsDom() ?: return false
    val items = actions.items
    val action = items.getOrNull(row) ?: return false
    // Row 0 has no previous action, so it returns false before anything changes.
    val prevAction = items.getOrNull(row - 1) ?: return false

    val prevText = prevAction.textValue() ?: ""
    ensureActionsSpacePreserve(actions)
    // The previous action keeps its own text first, then this row's text, and this row is removed.
    prevAction.value = prevText + itemText
    action.undefine()
    return true
  }

  @RequiresWriteLock
  fun splitAction(itemIndex: Int, textBefore: String, textAfter: String): Boolean {
    val actions = getActionsDom() ?: return false
    val action = actions.items.getOrNull(itemIndex) ?: return false

    ensureActionsSpacePreserve(actions)
    // The split overwrites the action with textBefore and inserts textAfter directly after it, at
    // itemIndex + 1.
    action.value = textBefore
    actions.addAction(itemIndex + 1).setValue(textAfter)
    return true
  }

  @RequiresWriteLock
  fun moveAction(currentIndex: Int, newIndex: Int): Boolean {
    val actions = getActionsDom() ?: return false
    val items = actions.items
    val action = items.getOrNull(currentIndex) ?: return false
    // The text is read before the tag is removed, because undefine discards it.
    val text = action.textValue() ?: ""

    // Remove the element from its current position, then re-add its text at the target position.
    ensureActionsSpacePreserve(actions)
    action.undefine()

    // If 'newIndex' is out of range, it is clamped to [0, items.size].
    val targetIndex = newIndex.coerceIn(0, items.size)

    // The clamp bound comes from items, which was read before the removal.
    val newAction = actions.addAction(targetIndex)
    newAction.setValue(text)
    return true
  }

  /**
   * Ensures that the <actions> tag has the xml:space="preserve" attribute,
   * unless this is disabled by a flag.
   */
  @AnyThread
  @RequiresWriteLock
  private fun ensureActionsSpacePreserve(element: ActionsDomElement) {
    if (StudioFlags.JOURNEYS_WITH_GEMINI_EDITOR_DISABLE_XML_SPACE_PRESERVE.get()) return

    val xmlSpace = element.xmlSpace
    // The attribute is written only when it differs, which avoids a needless change when it is
    // already "preserve".
    if (xmlSpace.value != "preserve") {
      xmlSpace.value = "preserve"
    }
  }

  /**
   * Ensures that the <description> tag has the xml:space="preserve" attribute,
   * unless this is disabled by a flag.
   */
  @AnyThread
  @RequiresWriteLock
  private fun ensureDescriptionSpacePreserve(element: DescriptionDomElement) {
    if (StudioFlags.JOURNEYS_WITH_GEMINI_EDITOR_DISABLE_XML_SPACE_PRESERVE.get()) return

    val xmlSpace = element.xmlSpace
    if (xmlSpace.value != "preserve") {
      xmlSpace.value = "preserve"
    }
  }

  private fun getRootDom(): JourneyDomElement? {
    val xmlFile = getXmlFile() ?: return null
    // Returns null when the file can't be resolved or has no journey DOM root.
    return domManager.getFileElement(xmlFile, JourneyDomElement::class.java)?.rootElement
  }

  private fun getDescriptionDom(): DescriptionDomElement? {
    return getRootDom()?.getDescription()
  }

  private fun getActionsDom(): ActionsDomElement? {
    return getRootDom()?.getActions()
  }

  private fun getXmlFile(): XmlFile? {
    // Returns null when no pointer was created or the file it refers to has since been
    // invalidated.
    return filePointer?.element
  }
}
