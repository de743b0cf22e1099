// Stand-in for Play services tasks (served only as an AAR): the type of a finished task.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
}
