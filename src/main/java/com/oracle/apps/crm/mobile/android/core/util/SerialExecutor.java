package com.oracle.apps.crm.mobile.android.core.util;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in submission order, on the AsyncTask thread pool. Each instance
 * has its own queue, so separate executors do not wait for each other.
 */
public class SerialExecutor implements Executor
{
  private final ArrayDeque<Runnable> _tasks = new ArrayDeque<Runnable>();
  private Runnable _active = null;

  public synchronized void execute(final Runnable r)
  {
    _tasks.offer(new Runnable()
    {
      public void run()
      {
        try
        {
          r.run();
        }
        finally
        {
          // This runs in a finally block, so a task that throws still lets the next one start.
          _scheduleNext();
        }
      }
    });
    // A task starts here only when none is running; otherwise the wrapper of the running task
    // schedules it on finishing.
    if (_active == null)
      _scheduleNext();
  }

  private synchronized void _scheduleNext()
  {
    // _active becomes null when the queue is empty, which lets the next execute start its task at
    // once.
    if ((_active = _tasks.poll()) != null)
      AsyncTask.THREAD_POOL_EXECUTOR.execute(_active);
  }
}
