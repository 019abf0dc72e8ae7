/*
 * Lazily creates one shared instance whose fixed pool of ten threads runs non-null runnables.
 */
package ctrip.foundation.util.threadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Manager class for handling specific task
 */
@Deprecated
public final class TaskController {

	private Executor executor;

	private static TaskController instance;

	/**
	 * Synchronized so concurrent first calls cannot build two instances, each with its own pool.
	 */
	public static synchronized TaskController get() {
		if (instance == null) {
			instance = new TaskController();
		}
		return instance;
	}

	private TaskController() {
		// Tasks beyond ten wait in the pool's queue rather than starting new threads.
		executor = Executors.newFixedThreadPool(10);
	}

	/**
	 * Execute runnable on thread pool. 
	 */
	public void executeRunnableOnThread(Runnable runnable) {
		// A null runnable is dropped without error.
		if (runnable != null && executor != null) {
			executor.execute(runnable);
		}
	}
}
