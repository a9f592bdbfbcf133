package cn.weldetro.courier.rx;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * For ApiService calls: work on the io scheduler, results on the main thread, and the stream ends
 * when the screen goes (an activity's window, or a fragment's view, is detached), so no result
 * reaches a closed screen.
 */
public class LifecycleTransformerUtils {

    public static <T> ObservableTransformer<T, T> bindToLifecycle(Activity activity) {
        return bindView(activity.getWindow().getDecorView());
    }

    public static <T> ObservableTransformer<T, T> bindToLifecycle(Fragment fragment) {
        View view = fragment.getView();
        return bindView(view != null ? view : fragment.getActivity().getWindow().getDecorView());
    }

    public static <T> ObservableTransformer<T, T> bindLifecycle(Activity activity) {
        return bindToLifecycle(activity);
    }

    public static <T> ObservableTransformer<T, T> bindLifecycle(Fragment fragment) {
        return bindToLifecycle(fragment);
    }

    public static <T> ObservableTransformer<T, T> bind(Activity activity) {
        return bindToLifecycle(activity);
    }

    public static <T> ObservableTransformer<T, T> bind(Fragment fragment) {
        return bindToLifecycle(fragment);
    }

    private static <T> ObservableTransformer<T, T> bindView(View view) {
        final LifecycleTransformer<T> lifecycle = RxLifecycleAndroid.bindView(view);
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(lifecycle);
            }
        };
    }
}
