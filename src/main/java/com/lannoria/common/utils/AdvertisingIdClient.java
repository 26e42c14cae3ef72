/*
 * Binds to the Play services advertising id service, waits up to ten seconds for its binder, and
 * makes one raw binder transaction to read the id string. The connection callback hands the binder
 * to the waiting thread through a one-slot queue. onServiceConnected is delivered on the main
 * thread, so a call made on the main thread blocks that delivery; it then waits the full ten
 * seconds and throws TimeoutException.
 */
package com.lannoria.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the Google advertising id from the Play services id service over its binder interface.
 * Blocks (AdvertisingIdTools calls it on its own thread); throws when Play services is absent or
 * does not answer.
 */
public class AdvertisingIdClient {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) throws Exception {
        // Capacity 1: only the first binder is kept, and offer never blocks the main thread that
        // delivers it.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // bindService returns false when no service answers the action in that package; the
        // exception is thrown before the try, because nothing was bound that would need unbinding.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising id service not available");
        }
        try {
            // poll returns null after ten seconds without a connection, which becomes a
            // TimeoutException.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("advertising id service did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Transaction code 1 carries only the interface token; flags 0 make it a two-way
                // call that fills reply.
                binder.transact(1, data, reply, 0);
                // readException rethrows an exception that the service wrote into reply, so the
                // string is read only from a successful answer.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs on every path after a successful bind, including a timeout and a failed
            // transaction.
            context.unbindService(connection);
        }
    }
}
