/*
 * Reads the advertising ID and limit-ad-tracking flag by binding to the Google Play services
 * identifier service and making raw Binder transactions. fetchInfo checks that it is off the main
 * thread and that the Play Store package exists. It then binds with an
 * AdvertisingServiceConnection and waits up to 200 ms for the binder, which the connection hands
 * over from its callback through a one-slot queue. The binder is wrapped in AdvertisingIdProxy for
 * two calls. Setup failures return null, failed transactions fall back to a null id or a false
 * flag, and a successful bind is always unbound afterwards.
 */
package app.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingInfoFetcher implements AdvertisingInfoStrategy {

    public final Context context;

    public AdvertisingInfoFetcher(Context context) {
        // Keeps the application context, so binding and unbinding use the same long-lived context.
        this.context = context.getApplicationContext();
    }

    public AdvertisingInfo fetchInfo() {
        // ServiceConnection callbacks arrive on the main thread, so blocking there in getBinder
        // could never receive the binder; it returns null at once instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        // 需要安装 Play 商店
        try {
            // Only the presence of the Play Store package is checked; a missing package or any
            // other lookup error returns null before binding.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;

        } catch (Exception e) {
            return null;
        }
        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            // When bindService returns false, nothing was bound, nothing is unbound, and the
            // method falls through to null.
            boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bound) {
                try {
                    // getBinder may return null after its timeout; both proxy calls then fail
                    // inside their own catch blocks, giving AdvertisingInfo with a null id and a
                    // false flag rather than a null result.
                    AdvertisingIdProxy advertisingIdProxy = new AdvertisingIdProxy(connection.getBinder());
                    return new AdvertisingInfo(advertisingIdProxy.getId(), advertisingIdProxy.isLimitAdTrackingEnabled());
                } catch (Exception e) {
                } finally {
                    // Runs after both proxy calls have finished or failed, so the binding lasts
                    // only for this one fetch.
                    context.unbindService(connection);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 广告ID的代理类
     */
    private static final class AdvertisingIdProxy implements IInterface {
        public final IBinder binder;

        public AdvertisingIdProxy(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String id = null;
            try {
                // Transaction 1 sends only the interface token; the reply holds an exception
                // header, which readException rethrows, followed by the id string.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } catch (Exception e) {
            } finally {
                // Both parcels are recycled on every path, including when transact or
                // readException throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean isLimitAdTrackingEnabledVal = false;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction 2 sends the token plus the int 1; a nonzero reply int means tracking
                // is limited.
                data.writeInt(1);
                binder.transact(2, data, reply, 0);
                reply.readException();
                isLimitAdTrackingEnabledVal = reply.readInt() != 0;
            } catch (Exception e) {
            } finally {
                reply.recycle();
                data.recycle();
            }
            return isLimitAdTrackingEnabledVal;
        }

    }

    /**
     * 广告服务连接
     */
    private static final class AdvertisingServiceConnection implements ServiceConnection {
        /**
         * Capacity 1 holds the single binder passed from onServiceConnected to the thread waiting
         * in getBinder.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks while an earlier binder is still queued and not yet taken.
                binderQueue.put(service);
            } catch (InterruptedException ignored) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops any binder not yet taken, so a waiting getBinder times out instead of
            // receiving a disconnected one.
            binderQueue.clear();
        }

        /**
         * 获取当前连接的IBinder对象，最多等待200毫秒
         * @return IBinder对象
         */
        public IBinder getBinder() {
            try {
                // A timeout gives null here, and an interrupt gives null in the catch below.
                return binderQueue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException interruptedException) {
                return null;
            }
        }
    }
}
