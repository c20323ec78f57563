// Stand-in of work-gcm's task endpoint, which no registry serves here.
package androidx.work.impl.background.gcm;

import com.google.android.gms.gcm.GcmTaskService;

/**
 * Empty here, unlike work-gcm's service, which runs the queued work.
 */
public class WorkManagerGcmService extends GcmTaskService {
}
