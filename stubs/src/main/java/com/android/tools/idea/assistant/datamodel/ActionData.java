// Stand-in for the IDE's assistant ActionData: one action button of a tutorial.
package com.android.tools.idea.assistant.datamodel;

public interface ActionData {}
