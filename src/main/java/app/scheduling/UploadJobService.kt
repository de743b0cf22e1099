package app.scheduling

import android.app.job.JobParameters
import android.app.job.JobService

/** The service UploadScheduler's jobs name. The upload itself is not part of this app's code. */
class UploadJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        // Nothing runs on after this call, so the job ends here.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
