// Stand-in for the IDE's assistant DefaultActionState: how far a tutorial action's work is done.
package com.android.tools.idea.assistant.datamodel;

public enum DefaultActionState {
  INCOMPLETE,
  PARTIALLY_COMPLETE,
  COMPLETE,
}
