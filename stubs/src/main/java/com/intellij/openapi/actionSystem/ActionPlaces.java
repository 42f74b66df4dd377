// Stand-in for the IDE's ActionPlaces: names of the places actions run from.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class ActionPlaces {
  public static final String UNKNOWN = "unknown";
  public static final String MAIN_MENU = "MainMenu";
  public static final String MAIN_TOOLBAR = "MainToolbar";
  public static final String EDITOR_POPUP = "EditorPopup";
  public static final String EDITOR_TOOLBAR = "EditorToolbar";
  public static final String PROJECT_VIEW_POPUP = "ProjectViewPopup";
  public static final String ACTION_SEARCH = "GoToAction";
  public static final String KEYBOARD_SHORTCUT = "keyboard shortcut";
  public static final String TOOLWINDOW_CONTENT = "ToolwindowContent";
  public static final String POPUP = "popup";
  public static final String NOTIFICATION = "Notification";

  private ActionPlaces() {}

  public static boolean isMainMenuOrActionSearch(@NotNull String place) { return MAIN_MENU.equals(place) || ACTION_SEARCH.equals(place); }

  public static boolean isPopupPlace(@NotNull String place) { return place.endsWith("Popup") || place.startsWith("popup@"); }

  public static @NotNull String getPopupPlace(@NotNull String place) { return isPopupPlace(place) ? place : "popup@" + place; }
}
