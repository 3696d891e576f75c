/*
 * startModelHandle queues the subclass's run() on one static single-thread executor shared by all
 * models, so models run one at a time.
 */
package a.zero.antivirus.security.function.applock.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseModel implements Runnable {

	private static ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

	public void startModelHandle() {
		sExecutorService.execute(this);
	}
}
