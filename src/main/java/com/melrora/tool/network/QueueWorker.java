package com.melrora.tool.network;

class QueueWorker extends Thread
{
  final RequestQueue queue;

  QueueWorker(RequestQueue queue)
  {
    this.queue = queue;
  }

  @Override
  public void run()
  {
    int failCount = 0;

    while (true)
    {
      AbstractRequest request;

      // Locked with enqueue, so a request added now is either seen here or starts a fresh worker.
      synchronized (this.queue)
      {
        // peek keeps the head in the queue while it runs, so pickQueue counts it.
        request = (AbstractRequest)this.queue.peek();

        if (request == null)
        {
          // Clearing this lets the next enqueue start a fresh worker.
          this.queue.worker = null;
          return;
        }
      }

      // only a pending request is run; anything else counts as not done
      boolean result = false;

      if (request.getStatus() == -1)
      {
        result = this.queue.dispatcher.runDirect(request);
      }

      // the request stays for two more passes before it is dropped; a submit may have removed it
      // already and added another, so the request itself is removed, not the head
      if ((result) || (failCount > 1))
      {
        this.queue.remove(request);

        failCount = 0;
      }
      else
      {
        failCount++;
      }
    }
  }
}
