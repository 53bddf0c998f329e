/*
 * Holds SavedViewModel's class name as BindsModule's lazy string key, avoiding a class load.
 */
package com.example.teelpay.ui.saved;

public final class SavedViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SavedViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.teelpay.ui.saved.SavedViewModel";
}
