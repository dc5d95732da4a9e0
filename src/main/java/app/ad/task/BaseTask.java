/*
 * Subclasses put their work in execute and their hooks in onError and onFinish; run is final, so
 * every run follows this order.
 */
package app.ad.task;

/**
 * A unit of background work: run() calls execute(), hands a throw to onError, then always calls
 * onFinish.
 */
public abstract class BaseTask implements Runnable {

    public abstract void execute() throws Exception;

    public abstract void onError(Throwable error);

    public abstract void onFinish();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            Logger.getInstance().printStackInfo(e);
            // Catching Throwable sends Errors as well as exceptions to onError.
            onError(e);
        } finally {
            onFinish();
        }
    }
}
