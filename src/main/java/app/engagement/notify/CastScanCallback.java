/*
 * Runs a cast device lookup on a scanner and hands the first result to a waiting thread through a
 * shared AtomicReference and CountDownLatch.
 */
package app.engagement.notify;

import android.content.Context;

import cast.controller.CastController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * When [scanner] has found a device, stores it in [result] (unless a device is already stored)
 * and releases [latch].
 */
public final class CastScanCallback implements CastController.Task2 {
    public final Context context;
    public final CastController scanner;
    public final AtomicReference<LocalCastDeviceScanner.CastDeviceInfo> result;
    public final CountDownLatch latch;

    public CastScanCallback(Context context, CastController scanner, AtomicReference<LocalCastDeviceScanner.CastDeviceInfo> result, CountDownLatch latch) {
        this.context = context;
        this.scanner = scanner;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void run() {
        var info = LocalCastDeviceScanner.findDevice(scanner);
        if (info != null) {
            boolean set = false;
            do {
                AtomicReference<LocalCastDeviceScanner.CastDeviceInfo> r = this.result;
                // The loop exits once this call has stored its device or another writer already
                // has, so an earlier result is never overwritten.
                set = r.compareAndSet(null, info) || r.get() != null;
            } while (!set);
            // Reached only when a device was found; a null lookup leaves the latch untouched, so
            // this call does not release a waiter.
            latch.countDown();
        }
    }
}
