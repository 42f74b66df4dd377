/*
 * Composables for image input in the query box: a strip of chips naming the attached images, and
 * an overlay shown while something is dragged over the input. Both return at once when there is
 * nothing to show, so callers can place them unconditionally. Removal is left to the caller, which
 * gets the attachment's id.
 */
package com.google.studiobot.ui.querybox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.studiobot.ui.querybox.attachments.ImageAttachment
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/** The attached images as chips (file name, or "Pasted image"), each with a button that removes it by id. */
@Composable
fun TextAreaImageAttachments(imageAttachments: List<ImageAttachment>, onRemoveAttachment: (String) -> Unit) {
  // With no attachments nothing is composed, not even the padded row.
  if (imageAttachments.isEmpty()) return
  Row(Modifier.padding(4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
    for (attachment in imageAttachments) {
      Row(
        Modifier.border(1.dp, Color.Gray, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // Only file attachments have a name to show. Any other kind, such as an image held in
        // memory, is labelled "Pasted image".
        Text((attachment as? ImageFileAttachment)?.file?.name ?: "Pasted image")
        // Only the id is passed back, so the caller decides how to drop the matching entry from
        // its own list.
        IconButton(onClick = { onRemoveAttachment(attachment.id) }) {
          Icon(AllIconsKeys.Actions.Close, contentDescription = "Remove")
        }
      }
    }
  }
}

/** While [isVisible], covers the input with a "Drop images here" hint. */
@Composable
fun DragAndDropOverlay(isVisible: Boolean, modifier: Modifier = Modifier) {
  if (!isVisible) return
  // The overlay takes its size from the modifier passed in. The caller must size it, for example
  // with matchParentSize, for it to cover the input.
  Box(
    modifier.background(Color(0x803574F0), RoundedCornerShape(4.dp)).border(2.dp, Color(0xFF3574F0), RoundedCornerShape(4.dp)),
    contentAlignment = Alignment.Center,
  ) {
    Text("Drop images here")
  }
}
