/*
 * Robolectric tests of DeviceInfo's memory and process-name values, set up through the shadow of
 * the ActivityManager belonging to the default FirebaseApp's context. Memory figures come back in
 * kilobytes, and the process name is taken from the running process whose pid matches this one.
 */
package app.metrics.trace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = FirebaseApp.getInstance().getApplicationContext();
    private final ShadowActivityManager activityManager =
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

    @Test
    public void memoryInKilobytesAndTheNameOfThisProcess() {
        activityManager.setMemoryClass(256);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        activityManager.setMemoryInfo(memory);
        activityManager.setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("other", Process.myPid() + 1, null),
                new ActivityManager.RunningAppProcessInfo("tippy:worker", Process.myPid(), null)));

        DeviceInfo info = new DeviceInfo();
        // A memory class of 256 MB becomes 256 × 1024 = 262144 KB.
        assertEquals(256 * 1024, info.getMemoryClass());
        // 4 << 30 bytes is 4 GiB, and dividing by 1024 gives 4 << 20 = 4194304 KB.
        assertEquals(4 << 20, info.getTotalMemory());
        assertEquals(Runtime.getRuntime().maxMemory() / 1024, info.getMaxHeapSize());
        assertEquals("tippy:worker", info.processName);
    }

    @Test
    public void packageNameWithoutAProcessOfThisPidAndOversizedMemoryHeldAtIntMax() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = Long.MAX_VALUE;
        activityManager.setMemoryInfo(memory);
        activityManager.setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("other", Process.myPid() + 1, null)));

        DeviceInfo info = new DeviceInfo();
        // With no process of this pid listed, the package name is used instead.
        assertEquals(context.getPackageName(), info.processName);
        // Long.MAX_VALUE / 1024 is far above Integer.MAX_VALUE, so the int result is held at the
        // int maximum rather than wrapping.
        assertEquals(Integer.MAX_VALUE, info.getTotalMemory());
    }
}
