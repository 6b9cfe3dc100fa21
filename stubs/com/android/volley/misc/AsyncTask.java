// Stand-in for the Volley fork's misc.AsyncTask, written from this project's callers: the framework's own task.
package com.android.volley.misc;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
