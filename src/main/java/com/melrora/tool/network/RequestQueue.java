/*
 * Thread-safe FIFO of requests that starts a QueueWorker on an add whenever its worker field is
 * null.
 */
package com.melrora.tool.network;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.melrora.tool.util.Constants;

class RequestQueue extends ConcurrentLinkedQueue
{
  private int queueId;
  Thread worker;
  final RequestDispatcher dispatcher;

  public RequestQueue(RequestDispatcher dispatcher)
  {
    // This random id only names the queue in toString.
    this.queueId = new Random().nextInt();

    this.dispatcher = dispatcher;
  }

  public void removeFinished()
  {
    Iterator it = iterator();

    while (it.hasNext())
    {
      AbstractRequest request = (AbstractRequest)it.next();

      if (request.getStatus() == -3)
        it.remove();
    }
  }

  /**
   * Synchronized on the queue, the lock the worker holds when it finds the queue empty and clears
   * worker, so an add cannot slip between that check and the worker's exit.
   */
  public synchronized boolean enqueue(AbstractRequest request)
  {
    if (super.add(request))
    {
      if (this.worker == null)
      {
        this.worker = new QueueWorker(this);

        this.worker.start();
      }

      return true;
    }

    return false;
  }

  @Override
  public boolean add(Object request)
  {
    // Plain add calls go through enqueue so they also start a worker.
    return enqueue((AbstractRequest)request);
  }

  @Override
  public String toString()
  {
    return Constants.QUEUE_NAME_PREFIX + this.queueId;
  }
}
