/*
 * Runs a continuation whose callback returns another Task, then passes that task's outcome back
 * into the owner's result handler. It does this by registering the owner as the sub-task's
 * success, failure and cancel listener on the default listener executor.
 */
package app.task;

import java.util.concurrent.Executor;

public final class ContinuationChainRunnable implements Runnable {
  final ContinuationTaskImpl owner;
  final Task task;

  public ContinuationChainRunnable(ContinuationTaskImpl owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override public final void run() {
    Task subTask;
    try {
      subTask = (Task) owner.successCallback.apply(task);
    }
    catch (ContinuationException e) {
      // A ContinuationException with an Exception cause reports that cause; one with no cause or a
      // non-Exception cause reports the wrapper itself.
      if (e.getCause() instanceof Exception) {
        owner.resultHandler.setException((Exception) e.getCause());
      }
      else {
        owner.resultHandler.setException(e);
      }
      return;
    }
    catch (Exception e) {
      owner.resultHandler.setException(e);
      return;
    }
    // A null sub-task carries no outcome, so the owner fails at once with a NullPointerException.
    if (subTask == null) {
      owner.onFailure(new NullPointerException("Continuation returned null"));
      return;
    }
    Executor listenerExecutor = ListenerExecutors.DEFAULT;
    subTask.addOnSuccessListener(listenerExecutor, owner);
    subTask.addOnFailureListener(listenerExecutor, owner);
    subTask.addOnCanceledListener(listenerExecutor, owner);
  }
}
