/*
 * Holds OffersViewModel's class name as the string key for BindsModule's map entry, avoiding a
 * class load.
 */
package com.example.teelpay.ui.offers;

public final class OffersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OffersViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.teelpay.ui.offers.OffersViewModel";
}
