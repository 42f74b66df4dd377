package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

/** Styles [modifier] as a review section card: card background, border, rounded shape and padding. */
@Composable
internal fun sectionCardStyle(modifier: Modifier = Modifier): Modifier =
  modifier
    .clip(ChangeReviewColors.Card.shape)
    .background(ChangeReviewColors.Card.backgroundColor, ChangeReviewColors.Card.shape)
    .border(ChangeReviewColors.Card.borderWidth, ChangeReviewColors.Card.borderColor, ChangeReviewColors.Card.shape)
    .padding(ChangeReviewColors.Card.padding)
