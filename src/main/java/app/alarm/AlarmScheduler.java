/*
 * Schedules and cancels exact wake-up alarms that start SystemAlarmService with the
 * ACTION_DELAY_MET action for a single work spec id. Each work spec id maps to one alarm id,
 * stored as a SystemIdInfo row in the WorkManager database. That id is the PendingIntent request
 * code, so the row has to outlive the alarm. scheduleAlarm reuses the stored id or allocates and
 * stores a new one, and cancelAlarm cancels the alarm before it deletes the row.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;

import androidx.work.Logger;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemalarm.SystemAlarmService;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.utils.IdGenerator;

public class AlarmScheduler {

    public static final String TAG = Logger.tagWithPrefix("Alarms");

    /**
     * Does nothing when no id is stored for the work spec. The row is removed only after the
     * cancel, because the stored id is needed to rebuild the matching PendingIntent.
     */
    public static void cancelAlarm(Context context, WorkManagerImpl workManager, String workSpecId) {
        SystemIdInfoDao systemIdInfoDao = workManager.getWorkDatabase().systemIdInfoDao();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (systemIdInfo != null) {
            cancelExistingAlarm(context, workSpecId, systemIdInfo.systemId);
            Logger.get().debug(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
            systemIdInfoDao.removeSystemIdInfo(workSpecId);
        }
    }

    public static void cancelExistingAlarm(
            Context context,
            String workSpecId,
            int alarmId) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With FLAG_NO_CREATE, null comes back when no PendingIntent with this request code and an
        // equal intent exists, so a missing alarm is skipped rather than created. Extras are not
        // part of that match; the request code, action and target service are.
        PendingIntent pendingIntent =
                PendingIntent.getService(
                        context,
                        alarmId,
                        new Intent(context, SystemAlarmService.class).setAction("ACTION_DELAY_MET").putExtra("KEY_WORKSPEC_ID", workSpecId),
                        PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null && alarmManager != null) {
            Logger.get().debug(TAG, String.format(
                    "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                    workSpecId,
                    alarmId));
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void scheduleAlarm(Context context, WorkManagerImpl workManager, String workSpecId,
            long triggerAt) {
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.systemIdInfoDao();

        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (systemIdInfo != null) {
            cancelExistingAlarm(context, workSpecId, systemIdInfo.systemId);
            setExactAlarm(context, workSpecId, systemIdInfo.systemId, triggerAt);
        } else {
            // No stored id yet: a fresh id is drawn from the database and the mapping is inserted
            // before the alarm is set, so a later cancelAlarm can find it.
            IdGenerator idGenerator = new IdGenerator(workDatabase);
            int alarmId = idGenerator.nextAlarmManagerId();
            SystemIdInfo newSystemIdInfo = new SystemIdInfo(workSpecId, alarmId);
            systemIdInfoDao.insertSystemIdInfo(newSystemIdInfo);
            setExactAlarm(context, workSpecId, alarmId, triggerAt);
        }
    }

    public static void setExactAlarm(Context context, String workSpecId, int alarmId,
            long triggerAt) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // rescheduling under the same id points it at this work spec id.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                alarmId,
                new Intent(context, SystemAlarmService.class).setAction("ACTION_DELAY_MET").putExtra("KEY_WORKSPEC_ID", workSpecId),
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            // RTC_WAKEUP reads triggerAt as wall-clock milliseconds since the epoch and wakes the
            // device when it fires.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }
}
