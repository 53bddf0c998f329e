/*
 * Holds ProfileViewModel's class name as a string key for BindsModule's entry, so the binding map
 * need not load the class.
 */
package com.example.teelpay.ui.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.teelpay.ui.profile.ProfileViewModel";
}
