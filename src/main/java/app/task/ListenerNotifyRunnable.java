/*
 * Calls onComplete on the holder's listener, rechecking it under the holder's lock because
 * unregister may have cleared it after the runnable was posted.
 */
package app.task;

public final class ListenerNotifyRunnable implements Runnable {
  private final ListenerHolder holder;
  private final Task task;

  public ListenerNotifyRunnable(ListenerHolder holder, Task task) {
    this.holder = holder;
    this.task = task;
  }

  @Override public final void run() {
    synchronized (holder.lock) {
      if (holder.listener != null) {
        holder.listener.onComplete(task);
      }
    }
  }
}
