/*
 * Passes a completed task to an OnCompleteListener on the given executor. Unregister clears the
 * listener under the lock that ListenerNotifyRunnable rechecks, so a callback that is already
 * queued is skipped.
 */
package app.task;

import java.util.concurrent.Executor;

public final class ListenerHolder implements CompletionRegistrar {
  private final Executor executor;
  final Object lock = new Object();

  OnCompleteListener listener;

  public ListenerHolder(Executor executor, OnCompleteListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override public final void register(Task task) {
    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }
    executor.execute(new ListenerNotifyRunnable(this, task));
  }

  @Override public final void unregister() {
    synchronized (lock) {
      listener = null;
    }
  }
}
