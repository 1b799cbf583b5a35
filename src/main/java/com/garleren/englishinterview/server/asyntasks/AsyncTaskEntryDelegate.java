package com.garleren.englishinterview.server.asyntasks;

/**
 * Callbacks of AsyncTaskEntry, on the UI thread; id is the one given to executeGet/executePost.
 */
public abstract class AsyncTaskEntryDelegate {
    /**
     * Called on the UI thread before the request is sent.
     */
    public abstract void onStart(int id);

    /**
     * The body as the server sent it; "-1" is the server's own error reply.
     */
    public abstract void onSuccess(int id, String response);

    /**
     * The server could not be reached or answered an HTTP error.
     */
    public abstract void onFailure(int id, String message);
}
