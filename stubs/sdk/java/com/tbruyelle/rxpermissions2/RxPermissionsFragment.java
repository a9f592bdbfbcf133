// Stand-in for RxPermissions' headless fragment: asks the system for permissions and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private final List<PublishSubject<Boolean>> waiting = new ArrayList<PublishSubject<Boolean>>();

    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> subject = PublishSubject.create();
        waiting.add(subject);
        requestPermissions(permissions, REQUEST_CODE);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || waiting.isEmpty()) return;
        boolean all = grantResults.length > 0;
        for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
        // Answers are matched to requests in arrival order, whereas the library keeps one subject
        // per permission name.
        PublishSubject<Boolean> subject = waiting.remove(0);
        subject.onNext(all);
        subject.onComplete();
    }
}
