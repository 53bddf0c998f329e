/*
 * Registers BuyAirtimeViewModel under a lazily resolved class key in two map bindings: KeyModule
 * adds a constant true flag for the class, while BindsModule puts the view model itself in the
 * map, typed as ViewModel.
 */
package com.example.teelpay.ui.airtime;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BuyAirtimeViewModel_HiltModules {
  private BuyAirtimeViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BuyAirtimeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BuyAirtimeViewModel.class)
    public abstract ViewModel binds(BuyAirtimeViewModel vm);
  }
}
