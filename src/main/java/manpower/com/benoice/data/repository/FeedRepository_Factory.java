/*
 * Supplies FeedRepository objects, which need no dependencies: create() returns one shared
 * factory, while get() and newInstance() each construct a new repository.
 */
package manpower.com.benoice.data.repository;

import dagger.internal.Factory;

public final class FeedRepository_Factory implements Factory<FeedRepository> {
  @Override
  public FeedRepository get() {
    return newInstance();
  }

  public static FeedRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FeedRepository newInstance() {
    return new FeedRepository();
  }

  /**
   * The holder class is initialized only when create() first reads INSTANCE, and the JVM
   * initializes a class once.
   */
  private static final class InstanceHolder {
    private static final FeedRepository_Factory INSTANCE = new FeedRepository_Factory();
  }
}
