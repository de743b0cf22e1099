package app.scheduling

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle

import java.util.Objects

import model.UploadTarget

/** Hands uploads to the system's JobScheduler: one job per target. */
class UploadScheduler(@JvmField val context: Context) {
    fun schedule(target: UploadTarget, attempt: Int, force: Boolean) {
        val jobScheduler = context.getSystemService(JobScheduler::class.java)!!
        val jobId = Objects.hash(target.backendName, target.priority, target.extras)
        // A job already pending for this target is left alone unless the caller forces a new one.
        if (!force && jobScheduler.getPendingJob(jobId) != null) {
            return
        }
        val extras = PersistableBundle()
        extras.putString("backendName", target.backendName)
        extras.putInt("priority", target.priority)
        extras.putInt("attemptNumber", attempt)
        val job = JobInfo.Builder(jobId, ComponentName(context, UploadJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setExtras(extras)
            .build()
        jobScheduler.schedule(job)
    }
}
