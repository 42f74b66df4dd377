/*
 * Checks that getDiffInfo counts added and removed lines, includes them in its diff text and
 * returns chunks that rebuild the new text, and that Document.applyDiff rewrites a document to a
 * target text.
 */
package com.android.tools.idea.studiobot

import com.android.tools.diff.TextPatch
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.EditorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DiffInfoTest {
  @Test
  fun diffInfoCountsLinesAndRoundTrips() {
    val before = "a\nb\nc\nd\n"
    val after = "a\nB\nc\nd\ne\n"
    val info = getDiffInfo(before, after)
    // Changing b to B counts one line added and one removed, and the new "e" line is a second
    // addition: 2 plus, 1 minus.
    assertEquals(2, info.plus)
    assertEquals(1, info.minus)
    assertTrue(info.diffString!!, info.diffString!!.contains("-b\n+B\n"))
    assertEquals(after, TextPatch.create(info.chunks).apply(before))
    // With a null old text and an empty new text there is no diff string.
    assertNull(getDiffInfo(null, "").diffString)
  }

  @Test
  fun applyDiffPatchesDocument() {
    val document = EditorFactory.getInstance().createDocument("import a\nfun x() = 1\nfun y() = 2\n")
    val target = "import a\nimport b\nfun x() = 1\n"
    var ok = false
    // Document changes must run on the event thread inside a write action, so the call is wrapped
    // in both.
    ApplicationManager.getApplication().invokeAndWait {
      ApplicationManager.getApplication().runWriteAction(Runnable { ok = document.applyDiff(target) })
    }
    assertTrue(ok)
    assertEquals(target, document.text)
  }
}
