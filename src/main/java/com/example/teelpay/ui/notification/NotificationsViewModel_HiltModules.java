/*
 * Registers NotificationsViewModel with Hilt through a pair of Dagger map contributions that share
 * a key made from its class name. One contribution binds the key to the ViewModel itself, and the
 * other binds it to true to mark the class as injectable.
 */
package com.example.teelpay.ui.notification;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotificationsViewModel_HiltModules {
  private NotificationsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NotificationsViewModel.class)
    public abstract ViewModel binds(NotificationsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NotificationsViewModel.class)
    public static boolean provide() {
      // Hilt reads the key, not this value, so true is a fixed marker.
      return true;
    }
  }
}
