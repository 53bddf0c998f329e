/*
 * Supplies the identical class-name key for KeyModule's marker entry, so both maps use the same
 * key for NotificationsViewModel and do not drift apart.
 */
package com.example.teelpay.ui.notification;

public final class NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NotificationsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.teelpay.ui.notification.NotificationsViewModel";
}
