// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1), which no registry here
// serves: runtime permissions as rx.Observable. A request for permissions that are not all granted
// opens PermissionRequestActivity, which asks the platform and reports the answer back here.
package com.tbruyelle.rxpermissions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    @SuppressLint("StaticFieldLeak") // holds the application context only
    private static RxPermissions instance;

    private final Context context;
    private final SparseArray<PublishSubject<Boolean>> requests = new SparseArray<>();
    private int nextRequestCode;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether a policy has revoked the permission, so that asking cannot grant it.
     */
    public boolean isRevoked(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getPackageManager().isPermissionRevokedByPolicy(permission, context.getPackageName());
    }

    /**
     * Emits once, on the main thread: true when all the permissions are granted, then completes.
     * Each subscription checks (and if needed asks) again.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean allGranted = true;
            for (String permission : permissions) {
                allGranted &= isGranted(permission);
            }
            if (allGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(allGranted);
            }
            PublishSubject<Boolean> subject = PublishSubject.create();
            int requestCode;
            synchronized (requests) {
                requestCode = nextRequestCode++ & 0xff;
                requests.put(requestCode, subject);
            }
            Intent intent = new Intent(context, PermissionRequestActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, permissions)
                    .putExtra(PermissionRequestActivity.EXTRA_REQUEST_CODE, requestCode);
            context.startActivity(intent);
            return subject;
        });
    }

    /**
     * Called by PermissionRequestActivity with the platform's answer.
     */
    void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PublishSubject<Boolean> subject;
        synchronized (requests) {
            subject = requests.get(requestCode);
            requests.remove(requestCode);
        }
        if (subject == null) {
            return;
        }
        // An empty answer means the request was interrupted: nothing granted.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(allGranted);
        subject.onCompleted();
    }
}
