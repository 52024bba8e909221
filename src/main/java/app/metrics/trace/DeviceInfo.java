/*
 * Takes one snapshot of device memory figures and of the current process name when the shared
 * instance is built, and reports each figure in kilobytes as an int.
 */
package app.metrics.trace;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import app.common.util.Numbers;
import com.google.firebase.FirebaseApp;
import app.metrics.model.StorageUnit;

import java.util.Iterator;

public final class DeviceInfo {
    @SuppressLint(value = "StaticFieldLeak")
    public static final DeviceInfo instance = new DeviceInfo();
    public final Runtime runtime;
    public final ActivityManager activityManager;
    public final ActivityManager.MemoryInfo memoryInfo;
    public final String processName;

    public DeviceInfo() {
        this.runtime = Runtime.getRuntime();
        this.activityManager = (ActivityManager) FirebaseApp.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        this.memoryInfo = new ActivityManager.MemoryInfo();
        // memoryInfo is filled only here, so getTotalMemory always reports the value read at
        // construction.
        this.activityManager.getMemoryInfo(this.memoryInfo);
        Context context = FirebaseApp.getInstance().getApplicationContext();
        int myPid = android.os.Process.myPid();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = this.activityManager.getRunningAppProcesses().iterator();
        String packageName;
        // Use the name of the current process, falling back to the package name
        while (true) {
            if (!iterator.hasNext()) {
                packageName = context.getPackageName();
                break;
            }
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            // Matching on pid picks this process's entry among the app's running processes, so a
            // process with its own name reports that name rather than the package name.
            if (info.pid == myPid) {
                packageName = info.processName;
                break;
            }
        }
        this.processName = packageName;
    }

    public final int getMaxHeapSize() {
        return Numbers.saturatedCast(StorageUnit.BYTES.toKilobytes(this.runtime.maxMemory()));
    }

    public final int getMemoryClass() {
        // getMemoryClass is in megabytes, so this getter converts from MEGABYTES while the other
        // two convert from bytes.
        return Numbers.saturatedCast(StorageUnit.MEGABYTES.toKilobytes(this.activityManager.getMemoryClass()));
    }

    public final int getTotalMemory() {
        return Numbers.saturatedCast(StorageUnit.BYTES.toKilobytes(this.memoryInfo.totalMem));
    }
}
