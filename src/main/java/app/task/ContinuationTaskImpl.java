/*
 * Links two stages of a chained task: register runs the continuation on the given executor through
 * ContinuationChainRunnable. The listener callbacks then copy the returned sub-task's success,
 * failure or cancellation into the shared result handler.
 */
package app.task;

import java.util.concurrent.Executor;

public final class ContinuationTaskImpl implements OnSuccessListener, OnFailureListener, OnCanceledListener, CompletionRegistrar {
  final Executor executor;
  final Continuation successCallback;
  final TaskResultSetter resultHandler;

  public ContinuationTaskImpl(Executor executor, Continuation successCallback, TaskResultSetter resultHandler) {
    this.executor = executor;
    this.successCallback = successCallback;
    this.resultHandler = resultHandler;
  }

  @Override public final void register(Task task) {
    ContinuationChainRunnable ContinuationChainRunnable = new ContinuationChainRunnable(this, task);
    executor.execute(ContinuationChainRunnable);
  }

  /**
   * Registration is permanent: this always throws UnsupportedOperationException.
   */
  @Override public final void unregister() {
    throw new UnsupportedOperationException();
  }

  @Override public final void onCanceled() {
    resultHandler.setCanceled();
  }

  @Override public final void onFailure(Exception e) {
    resultHandler.setException(e);
  }

  @Override public final void onSuccess(Object result) {
    resultHandler.setResult(result);
  }
}
