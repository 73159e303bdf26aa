/*
 * An ObjectFactory that builds a Task from three providers supplying a context, a name and an
 * integer. Each get() asks all three providers again and builds a new Task. The static create and
 * newTask methods let callers build a factory or a Task without going through get().
 */
package app.task2;

import android.content.Context;

import factory.ObjectFactory;
import provider.ArchiveHelper;

public final class TaskFactory implements ObjectFactory {

  public  final ArchiveHelper contextProvider;
  public  final ArchiveHelper nameProvider;
  public  final ArchiveHelper intProvider;

  public TaskFactory(ArchiveHelper provider,ArchiveHelper provider2,ArchiveHelper provider3)
  {
    this.contextProvider = provider;
    this.nameProvider = provider2;
    this.intProvider = provider3;
  }

  @Override
  public Task get() {
    // The casts fail with ClassCastException on a value of the wrong type, and a null from
    // intProvider throws NullPointerException when it is unboxed for newTask.
    return newTask((Context)this.contextProvider.get(),(String)this.nameProvider.get(),(Integer) this.intProvider.get());
  }
  
  /**
   * Same as calling the constructor; the providers are used in the order context, name, integer.
   */
  public static TaskFactory create(ArchiveHelper provider,ArchiveHelper provider2,ArchiveHelper provider3)
  {
    return new TaskFactory(provider,provider2,provider3);
  }
  
  /**
   * Builds a Task straight from the values, without any providers.
   */
  public static Task newTask(Context context,String name,int integer)
  {
    return new Task(context,name,integer);
  }
}
