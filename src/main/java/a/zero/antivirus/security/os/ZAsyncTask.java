/*
 * Runs a FutureTask around a Callable that calls doInBackground. Results and progress go to the
 * main looper as messages to one shared InternalHandler, which calls finish or onProgressUpdate on
 * the task carried in the message. mTaskInvoked lets the future's done() post a result only when
 * the worker never ran. mCancelled, set by cancel or by doInBackground throwing, turns finish into
 * onCancelled. Each task runs once: execute queues it on the serial executor, and
 * executeOnExecutor runs it on any executor.
 */
package a.zero.antivirus.security.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's AsyncTask: doInBackground on an executor; onPreExecute on the calling thread;
 * onProgressUpdate, onPostExecute and onCancelled on the main looper. A cancelled task gets
 * onCancelled(result) instead of onPostExecute.
 */
public abstract class ZAsyncTask<Params, Progress, Result> {
	/**
	 * Five threads are kept alive. More, up to 128, start only when the 256-slot queue is full,
	 * and those extra threads stop after one idle second.
	 */
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "ZAsyncTask #" + mCount.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(256);

	/** Runs tasks in parallel. */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/** Runs tasks one at a time, in order; the executor of execute(). */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	private static InternalHandler sHandler;

	private final Callable<Result> mWorker;
	private final FutureTask<Result> mFuture;
	private Params[] mParams;

	private volatile Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Set when the worker starts, so done() knows whether a result was already posted.
	 */
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	public enum Status {
		PENDING, RUNNING, FINISHED,
	}

	private static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		@Override
		public synchronized void execute(final Runnable r) {
			// Each task is wrapped so the next one is scheduled when it ends, even if it throws.
			mTasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// Only an idle executor starts the chain; otherwise the finishing task pulls the next
			// one.
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				// Tasks go to the pool one at a time, so they run in order but not always on the
				// same thread.
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	private static Handler getHandler() {
		synchronized (ZAsyncTask.class) {
			// A new main looper (as a test host makes for each test) gets a new handler.
			if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
				sHandler = new InternalHandler();
			}
			return sHandler;
		}
	}

	public ZAsyncTask() {
		mWorker = new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				mTaskInvoked.set(true);
				Result result = null;
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					result = doInBackground(mParams);
				} catch (Throwable tr) {
					// A doInBackground that throws is handled as a cancel. The null result posted
					// below reaches onCancelled(null), not onPostExecute.
					mCancelled.set(true);
					throw new ExecutionException(tr);
				} finally {
					// Posted from the finally block, so the main thread hears of the task whether
					// it returned or threw.
					postResult(result);
				}
				return result;
			}
		};

		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected void done() {
				try {
					// done() runs however the future ends. If the worker ran, the result is
					// already posted and this posts nothing.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					// ignored
				} catch (ExecutionException e) {
					// doInBackground threw: the worker has posted a null result already
					e.printStackTrace();
				} catch (CancellationException e) {
					// Cancelled before it ran: the null result is posted here so that
					// onCancelled(null) still runs.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	private void postResultIfNotInvoked(Result result) {
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	private void postResult(Result result) {
		Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
				new TaskResult<Result>(this, result));
		message.sendToTarget();
	}

	public final Status getStatus() {
		return mStatus;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final ZAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	/**
	 * Starts the task once; a task already running or finished throws IllegalStateException.
	 */
	public final ZAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
			Params... params) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}
		// Set before onPreExecute, so a second execute called from within it already throws.
		mStatus = Status.RUNNING;
		onPreExecute();
		// Stored before the executor gets the future, so the worker sees the params.
		mParams = params;
		exec.execute(mFuture);
		return this;
	}

	protected final void publishProgress(Progress... values) {
		// Once the task is cancelled, no more progress reaches the main thread.
		if (!isCancelled()) {
			getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
					new TaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		// Set on the main thread, after the callback has run.
		mStatus = Status.FINISHED;
	}

	private static class InternalHandler extends Handler {
		InternalHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// The result travels as a one-element varargs array, hence index 0.
				result.mTask.finish(result.mData[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.mTask.onProgressUpdate(result.mData);
				break;
			default:
				break;
			}
		}
	}

	private static class TaskResult<Data> {
		@SuppressWarnings("rawtypes")
		final ZAsyncTask mTask;
		final Data[] mData;

		@SafeVarargs
		TaskResult(@SuppressWarnings("rawtypes") ZAsyncTask task, Data... data) {
			mTask = task;
			mData = data;
		}
	}
}
