/*
 * Runs a Continuation on its executor when register is called, through a TaskRunnable that reads
 * this object's callback and result handler. It cannot be unregistered; unregister always throws.
 */
package app.task;

import java.util.concurrent.Executor;

public final class TaskDispatcher implements CompletionRegistrar {
  final Executor executor;
  final Continuation successCallback;
  final TaskResultSetter resultHandler;


  public TaskDispatcher(Executor executor, Continuation successCallback, TaskResultSetter resultHandler) {
    this.executor = executor;
    this.successCallback = successCallback;
    this.resultHandler = resultHandler;
  }

  @Override public final void register(Task task) {
    TaskRunnable TaskRunnable = new TaskRunnable(this, task);
    executor.execute(TaskRunnable);
  }

  @Override public final void unregister() {
    throw new UnsupportedOperationException();
  }
}
