/*
 * Holds the map key as a string, which must equal SettingsViewModel's fully qualified class name.
 */
package com.example.teelpay.ui.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.example.teelpay.ui.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
