/*
 * A Bolts continuation that turns a finished task into either an onSuccess or an onFailure call
 * and always returns null. When postToMain is set, delivery is posted to the UI thread. The public
 * constructor leaves it false, so delivery runs on whichever thread the continuation's executor
 * uses.
 */
package sg.bigo.cupid.util.task;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.CancellationException;

import sg.bigo.common.ThreadUtils2;

public abstract class TaskContinuation<T> implements Continuation<T, Void> {
    private boolean postToMain;

    public abstract void onFailure(Throwable error);

    public abstract void onSuccess(T t);

    @Override
    public Void then(Task<T> task) throws Exception {
        if (this.postToMain) {
            ThreadUtils2.runOnUiThread(() -> handleResult(task));
            return null;
        }
        deliverResult(task);
        return null;
    }

    public TaskContinuation() {
        this(false);
    }

    private TaskContinuation(boolean postToMain) {
        this.postToMain = postToMain;
    }

    private void handleResult(Task<T> task) {
        deliverResult(task);
    }

    /**
     * Checks run in this order: a null task, then a fault, then cancellation (reported as a
     * CancellationException), then success. An exception thrown by onSuccess is passed to
     * onFailure, so a subclass can get both calls for one task.
     */
    private void deliverResult(Task<T> task) {
        if (task == null) {
            onFailure(new Exception("task is null"));
        } else if (task.isFaulted()) {
            onFailure(task.getError());
        } else if (task.isCancelled()) {
            onFailure(new CancellationException());
        } else {
            try {
                onSuccess(task.getResult());
            } catch (Exception e) {
                onFailure(e);
            }
        }
    }
}
