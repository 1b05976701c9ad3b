package com.bramerel.collage.musically.grid.async;

import android.os.AsyncTask;

/**
 * The project's background task: doInBackground runs off the main thread and onPostExecute back on
 * it, through the framework's AsyncTask.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
