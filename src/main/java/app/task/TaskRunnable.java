/*
 * Applies the dispatcher's continuation to the completed task and records one outcome in the
 * result handler. A canceled task is recorded as canceled; otherwise the callback's exception or
 * its return value is recorded.
 */
package app.task;

public final class TaskRunnable implements Runnable {
  private final TaskDispatcher dispatcher;
  private final Task task;

  public TaskRunnable(TaskDispatcher dispatcher, Task task) {
    this.dispatcher = dispatcher;
    this.task = task;
  }

  @Override public final void run() {
    if (task.isCanceled()) {
      dispatcher.resultHandler.setCanceled();
      return;
    }
    Object result;
    try {
      result = dispatcher.successCallback.apply(task);
    }
    catch (ContinuationException e) {
      // When the cause is an Exception it is reported in the wrapper's place; any other cause
      // leaves the wrapper as the reported error.
      if (e.getCause() instanceof Exception) {
        dispatcher.resultHandler.setException((Exception) e.getCause());
      }
      else {
        dispatcher.resultHandler.setException(e);
      }
      return;
    }
    catch (Exception e) {
      dispatcher.resultHandler.setException(e);
      return;
    }
    dispatcher.resultHandler.setResult(result);
  }
}
