/*
 * Builds ConvertAirtimeViewModel with no dependencies; create() returns a single stateless factory
 * kept in a lazily loaded holder class, while each get() still constructs a new view model.
 */
package com.example.teelpay.ui.airtime;

import dagger.internal.Factory;

public final class ConvertAirtimeViewModel_Factory implements Factory<ConvertAirtimeViewModel> {
  @Override
  public ConvertAirtimeViewModel get() {
    return newInstance();
  }

  public static ConvertAirtimeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConvertAirtimeViewModel newInstance() {
    return new ConvertAirtimeViewModel();
  }

  private static final class InstanceHolder {
    static final ConvertAirtimeViewModel_Factory INSTANCE = new ConvertAirtimeViewModel_Factory();
  }
}
