// Stand-in for a completed Play services Task: getResult() gives its result.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /**
     * Never throws, unlike Play services.
     */
    public TResult getResult() {
        return result;
    }
}
