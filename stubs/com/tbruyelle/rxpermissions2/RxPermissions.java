// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2.RxPermissions): runtime permission requests as
// Observables, over ContextCompat.checkSelfPermission and the fragment's own permission request (made by a
// headless child fragment that receives the result).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Fragment fragment;

    public RxPermissions(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isGranted(String permission) {
        return fragment.getContext() != null
                && ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Boolean: all granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    /** One Permission per name, in order; the system dialog is shown (on subscribe) for those not yet granted. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            // Permissions that device policy has revoked are added to missing and get the system
            // dialog in this stub, unlike RxPermissions, which emits them as denied without
            // asking.
            for (String p : permissions) if (!isGranted(p)) missing.add(p);
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                List<Permission> all = new ArrayList<>();
                for (String p : permissions) all.add(new Permission(p, isGranted(p) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M, false));
                return Observable.fromIterable(all);
            }
            return requester().request(missing.toArray(new String[0])).map(answers -> {
                List<Permission> all = new ArrayList<>();
                for (String p : permissions) {
                    Permission answer = null;
                    for (Permission a : answers) if (a.name.equals(p)) answer = a;
                    all.add(answer != null ? answer : new Permission(p, isGranted(p), false));
                }
                return all;
            }).flatMapIterable(list -> list);
        });
    }

    /** One Permission standing for all: granted when every one is. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        // With no names, requestEach emits nothing and combine over the empty list gives one
        // granted Permission with an empty name, so request() emits true here, whereas
        // RxPermissions rejects an empty request with IllegalArgumentException.
        return requestEach(permissions).toList().map(Permission::combine).toObservable();
    }

    private Requester requester() {
        FragmentManager fm = fragment.getChildFragmentManager();
        Requester r = (Requester) fm.findFragmentByTag(TAG);
        if (r == null) {
            r = new Requester();
            fm.beginTransaction().add(r, TAG).commitNow();
        }
        return r;
    }

    /** Headless fragment: asks for the permissions and hands the answers to the waiting subject. */
    public static class Requester extends Fragment {
        private final SparseArray<PublishSubject<List<Permission>>> pending = new SparseArray<>();
        private int nextCode = 1;

        Observable<List<Permission>> request(String[] permissions) {
            PublishSubject<List<Permission>> subject = PublishSubject.create();
            int code = nextCode;
            nextCode = nextCode % 0xff + 1;
            pending.put(code, subject);
            return subject.doOnSubscribe(d -> requestPermissions(permissions, code));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<List<Permission>> subject = pending.get(requestCode);
            if (subject == null) return;
            pending.remove(requestCode);
            List<Permission> answers = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answers.add(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            subject.onNext(answers);
            subject.onComplete();
        }
    }
}
