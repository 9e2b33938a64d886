/*
 * Shuts the app down on click: it releases all audio, finishes the activity, then finds the app's
 * own process among the running ones and kills it by id.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;

import com.welritia.rythmmaster.utils.MusicManager;

import java.util.List;

class ExitAppClickListener implements OnClickListener {
    private final Activity activity;

    ExitAppClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int pid = 0;
        MusicManager.releaseAll();
        this.activity.finish();
        // Look up the app's own process and kill it
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) this.activity.getSystemService(Activity.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // Matches the process name without regard to case; if several entries match, the last
        // one's pid wins.
        for (int i = 0; i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = processes.get(i);
            if (info.processName.equalsIgnoreCase("com.welritia.rythmmaster")) {
                pid = info.pid;
            }
        }
        Process.killProcess(pid);
    }
}
