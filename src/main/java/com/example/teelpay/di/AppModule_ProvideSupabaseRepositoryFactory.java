/*
 * Supplies SupabaseRepository through the module method
 * AppModule.INSTANCE.provideSupabaseRepository rather than a constructor: get() fetches
 * SharedPreferences from the provider and hands it to that method.
 */
package com.example.teelpay.di;

import android.content.SharedPreferences;

import com.example.teelpay.data.SupabaseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideSupabaseRepositoryFactory implements Factory<SupabaseRepository> {
  private final Provider<SharedPreferences> prefsProvider;

  private AppModule_ProvideSupabaseRepositoryFactory(Provider<SharedPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SupabaseRepository get() {
    return provideSupabaseRepository(prefsProvider.get());
  }

  public static AppModule_ProvideSupabaseRepositoryFactory create(
      Provider<SharedPreferences> prefsProvider) {
    return new AppModule_ProvideSupabaseRepositoryFactory(prefsProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides, which throws if the
   * module method returns null, so a null repository never enters the graph.
   */
  public static SupabaseRepository provideSupabaseRepository(SharedPreferences prefs) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSupabaseRepository(prefs));
  }
}
