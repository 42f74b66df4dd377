// Stand-in for the IDE's assistant StatefulButtonMessage: the text a stateful action button shows for its state.
package com.android.tools.idea.assistant.view;

import com.android.tools.idea.assistant.datamodel.DefaultActionState;
import org.jetbrains.annotations.Nullable;

public class StatefulButtonMessage {
  private final String message;
  private final DefaultActionState state;

  public StatefulButtonMessage(@Nullable String message, @Nullable DefaultActionState state) {
    this.message = message;
    this.state = state;
  }

  public @Nullable String getMessage() { return message; }

  public @Nullable DefaultActionState getState() { return state; }
}
