/*
 * Wraps KeyModule's constant true flag for ConvertAirtimeViewModel in a Factory<Boolean>; get()
 * delegates to the static provide(), and since the factory keeps no state, create() hands out one
 * shared instance from the holder class.
 */
package com.example.teelpay.ui.airtime;

import dagger.internal.Factory;

public final class ConvertAirtimeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ConvertAirtimeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ConvertAirtimeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ConvertAirtimeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConvertAirtimeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
