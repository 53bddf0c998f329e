/*
 * Creates BuyAirtimeViewModel from two dependencies, a SupabaseRepository and SharedPreferences;
 * get() resolves both providers at call time, repository first, and passes them to newInstance, so
 * each call builds a new view model with whatever instances the providers return then.
 */
package com.example.teelpay.ui.airtime;

import android.content.SharedPreferences;

import com.example.teelpay.data.SupabaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BuyAirtimeViewModel_Factory implements Factory<BuyAirtimeViewModel> {
  private final Provider<SupabaseRepository> repositoryProvider;

  private final Provider<SharedPreferences> prefsProvider;

  private BuyAirtimeViewModel_Factory(Provider<SupabaseRepository> repositoryProvider,
      Provider<SharedPreferences> prefsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public BuyAirtimeViewModel get() {
    // The argument order must match the view model's constructor: repository first, then
    // preferences.
    return newInstance(repositoryProvider.get(), prefsProvider.get());
  }

  public static BuyAirtimeViewModel_Factory create(
      Provider<SupabaseRepository> repositoryProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new BuyAirtimeViewModel_Factory(repositoryProvider, prefsProvider);
  }

  public static BuyAirtimeViewModel newInstance(SupabaseRepository repository,
      SharedPreferences prefs) {
    return new BuyAirtimeViewModel(repository, prefs);
  }
}
