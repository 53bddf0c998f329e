/*
 * Holds the same class-name string for KeyModule's true entry, keeping its key identical to the
 * instance binding's key.
 */
package com.example.teelpay.ui.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.teelpay.ui.home.HomeViewModel";
}
