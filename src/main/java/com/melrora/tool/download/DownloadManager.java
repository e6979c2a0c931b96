/*
 * Holds the single list of download tasks, mirrors each into the database through TaskDao and
 * submits their requests to a RequestDispatcher. The first getInstance(Context) builds it and
 * reloads stored tasks, dropping some and changing the state of others. DownloadTask calls add,
 * resume and update as it moves through states, while cancel and remove take a task out of both
 * the list and the database. add, cancel, remove, resume, update and findTask lock on the list.
 */
package com.melrora.tool.download;

import android.content.Context;

import com.melrora.tool.network.RequestDispatcher;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager {
	private static DownloadManager instance;
	Context context;
	private boolean paused;
	private boolean stopped;
	private RequestDispatcher dispatcher;
	private LinkedList tasks;
	private TaskDao dao;

	private DownloadManager(Context ctx) {
		// Set before tasks are reloaded, because the DownloadTask constructor calls getInstance()
		// and restored tasks need this value already in place.
		instance = this;
		context = ctx;
		this.dispatcher = new RequestDispatcher();
		this.tasks = new LinkedList();
		dao = new TaskDao(ctx);
		List ts = dao.queryAll();
		Iterator i = ts.iterator();
		while (i.hasNext()) {
			TaskRecord tr = (TaskRecord) i.next();

			DownloadTask task = new DownloadTask(ctx, tr);
			int state = task.getState();
			// Dropped on load: tasks in state 4, and tasks whose URL is only whitespace.
			if (state == 4
					|| (task.getUrl() != null && "".equals(task.getUrl()
					.trim()))) {
				remove(task);
			} else {
				// drop records older than 30 days
				if (System.currentTimeMillis() - task.getTime() > 2592000000L) {
					remove(task);
				} else {
					// States 1, 2 and 3 fall through to 5. update finds the task not yet listed,
					// so the stored row keeps its old state until a later update.
					switch (state) {
					case 1:

					case 2:

					case 3:
						task.setState(5);

						break;
					}

					// A second record equal by URL and file is not listed; remove then deletes the
					// database rows matching that URL and path.
					if (!isQueued(task))
						this.tasks.add(task);
					else {
						remove(task);
					}
				}
			}
		}
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two first callers cannot both construct; the application context is kept
	 * rather than the caller's.
	 */
	public static synchronized DownloadManager getInstance(Context ctx) {
		if (instance == null) {
			Context appCtx = ctx.getApplicationContext();
			instance = new DownloadManager(appCtx);
		}

		return instance;
	}

	/**
	 * Snapshot for TaskDao; a null file becomes an empty path, so delete and update then match
	 * rows stored with that empty path.
	 */
	private TaskRecord toRecord(DownloadTask task) {
		TaskRecord tr = new TaskRecord();
		tr.url = task.getUrl();
		tr.savePath = (task.getFile() == null ? "" : task.getFile().toString());
		tr.status = task.getState();
		tr.total = task.getTotalLength();
		tr.downloaded = task.getDownloaded();
		tr.etag = task.getEtag();
		tr.name = task.getName();
		tr.priority = task.getPriority();
		tr.tag = task.getKey();
		tr.time = task.getTime();
		return tr;
	}


	/**
	 * Matching goes through DownloadTask.equals, so any task with the same URL and file counts;
	 * this read takes no lock.
	 */
	public boolean isQueued(DownloadTask task) {
		return this.tasks.contains(task);
	}

	public DownloadTask findTask(DownloadTask task) {
		synchronized (this.tasks) {
			for (int i = 0; i < this.tasks.size(); ++i) {
				DownloadTask t = (DownloadTask) this.tasks.get(i);
				if (t.equals(task)) {
					return t;
				}
			}
		}
		return null;
	}

	public boolean isPaused() {
		return this.paused;
	}

	/**
	 * Lists the task, inserts a new row and hands its request to the dispatcher, with no duplicate
	 * check here.
	 */
	void add(DownloadTask task) {
		synchronized (this.tasks) {
			this.tasks.add(task);
			dao.insert(toRecord(task));
			this.dispatcher.submit(task.getConnection());
		}
	}

	public boolean isStopped() {
		return this.stopped;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getTasks() {
		return this.tasks;
	}

	/**
	 * Acts only when the task was listed, whereas remove below deletes the row and cancels the
	 * request either way.
	 */
	public void cancel(DownloadTask task) {
		synchronized (this.tasks) {
			if (this.tasks.remove(task)) {
				dao.delete(toRecord(task));
				task.getConnection().cancel();
			}

		}

	}

	public void remove(DownloadTask task) {
		synchronized (this.tasks) {
			this.tasks.remove(task);
			dao.delete(toRecord(task));
			task.getConnection().cancel();
		}

	}

	/**
	 * Only listed tasks are submitted again, after reset is called on their request.
	 */
	void resume(DownloadTask task) {
		synchronized (this.tasks) {
			if (this.tasks.contains(task)) {
				task.getConnection().reset();
				this.dispatcher.submit(task.getConnection());
			}
		}
	}

	/**
	 * A snapshot is written only for listed tasks, so state changes on an unlisted task are not
	 * saved.
	 */
	public void update(DownloadTask task) {
		synchronized (this.tasks) {
			if (this.tasks.contains(task))
				dao.update(toRecord(task));
		}
	}

}
