/*
 * Receives a finished task's result with the caller's request code.
 */
package com.syteto.network;

public interface AsyncTaskCompleteListener<T> {

	void onTaskComplete(T result, int code);
}
