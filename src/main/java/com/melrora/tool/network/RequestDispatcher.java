/*
 * Spreads submitted requests over a growable list of queues, each drained by its own worker
 * thread, or runs them on the caller's thread in synchronous mode.
 */
package com.melrora.tool.network;

import java.util.ArrayList;
import java.util.List;

public class RequestDispatcher
{
  private boolean synchronousMode = false;
  private List queues;

  public RequestDispatcher()
  {
    this.queues = new ArrayList();

    ensureQueueCount(1);
  }

  private RequestQueue pickQueue()
  {
    RequestQueue queue = null;

    for (RequestQueue holder : (List<RequestQueue>) queues)
    {
      // Failed (-3) entries are pruned first so sizes count only live work; on a tie the earlier
      // queue wins, so sizes 2, 1, 1 pick the second.
      holder.removeFinished();

      if ((queue == null) || (holder.size() < queue.size()))
      {
        queue = holder;
      }
    }

    return queue;
  }

  final boolean runDirect(AbstractRequest request)
  {
    return request.execute();
  }

  public void ensureQueueCount(int num)
  {
    if (this.queues.size() >= num)
    {
      return;
    }

    int create = num - this.queues.size();

    for (int i = 0; i < create; i++)
    {
      RequestQueue queue = new RequestQueue(this);

      this.queues.add(queue);
    }
  }

  public void submit(AbstractRequest request)
  {
    // Resetting to pending lets a finished request be resubmitted, since the worker runs only
    // status -1.
    request.setStatus(-1);

    if (this.synchronousMode)
    {
      runDirect(request);

      return;
    }

    RequestQueue queue = pickQueue();

    if (queue != null)
    {
      queue.enqueue(request);
    }
  }
}
