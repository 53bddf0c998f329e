/*
 * Exposes KeyModule's constant true flag for BuyAirtimeViewModel as a Factory<Boolean>; the
 * factory holds no state, so create() always returns one shared instance, built when the holder
 * class first loads.
 */
package com.example.teelpay.ui.airtime;

import dagger.internal.Factory;

public final class BuyAirtimeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BuyAirtimeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BuyAirtimeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BuyAirtimeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BuyAirtimeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
