/*
 * Calls the holder's onCanceled listener if it is still set, holding the holder's lock so
 * unregister cannot clear it mid-call.
 */
package app.task;

public final class ListenerClearRunnable implements Runnable {
  private final CancellableListenerHolder holder;

  public ListenerClearRunnable(CancellableListenerHolder holder) {
    this.holder = holder;
  }

  @Override public final void run() {
    synchronized (holder.lock) {
      if (holder.listener != null) {
        holder.listener.onCanceled();
      }
    }
  }
}
