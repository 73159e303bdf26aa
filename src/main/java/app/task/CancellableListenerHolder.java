/*
 * Delivers a one-time cancellation callback: register posts a ListenerClearRunnable to the
 * executor only when the task is canceled and a listener is still set. Unregister clears the
 * listener under the shared lock, so a runnable that is still pending skips the call.
 */
package app.task;

import java.util.concurrent.Executor;

public final class CancellableListenerHolder implements CompletionRegistrar {
  private final Executor executor;
  final Object lock = new Object();

  OnCanceledListener listener;

  public CancellableListenerHolder(Executor executor, OnCanceledListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override public final void register(Task task) {
    // only canceled tasks are reported to this listener
    if (task.isCanceled()) {
      synchronized (lock) {
        if (listener == null) {
          return;
        }
      }
      ListenerClearRunnable ListenerClearRunnable = new ListenerClearRunnable(this);
      executor.execute(ListenerClearRunnable);
    }
  }

  @Override public final void unregister() {
    synchronized (lock) {
      listener = null;
    }
  }
}
