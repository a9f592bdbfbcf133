/*
 * Builds a transformer that moves subscription to the io scheduler and delivery to the main
 * thread, and stops the stream when a watched view leaves its window. Every public method ends in
 * bindView, watching either the activity's decor view or the fragment's own view. Inside bindView,
 * a second Observable attaches a listener to that view and emits when the view detaches.
 * RxLifecycle.bind turns that first emission into the end of the bound stream.
 */
package cn.weldetro.courier.rx;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * For ApiService calls: work on the io scheduler, results on the main thread, and the stream ends
 * when the screen goes (an activity's window, or a fragment's view, is detached), so no result
 * reaches a closed screen. Callers may add their own subscribeOn after it: the detach listener is
 * still registered on the main thread.
 */
public class LifecycleTransformerUtils {

    public static <T> ObservableTransformer<T, T> bindToLifecycle(Activity activity) {
        return bindView(activity.getWindow().getDecorView());
    }

    public static <T> ObservableTransformer<T, T> bindToLifecycle(Fragment fragment) {
        View view = fragment.getView();
        // getView returns null before the fragment's view exists or after it is destroyed. In that
        // case the activity's decor view is watched instead, so the stream lasts until the whole
        // window detaches.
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

    private static <T> ObservableTransformer<T, T> bindView(final View view) {
        // A cold Observable: each subscription adds its own listener, so two streams bound to the
        // same view hold two listeners on it.
        Observable<View> detaches = Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(final ObservableEmitter<View> emitter) {
                final View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Each detach emits. RxLifecycle.bind ends the bound stream on the first
                        // emission, so reattaching the view later does not restart it.
                        emitter.onNext(v);
                    }
                };
                // MainThreadDisposable runs onDispose on the main thread, so the listener is
                // removed on the UI thread even when disposal starts elsewhere. This way the view
                // stops holding the listener once the stream ends.
                emitter.setDisposable(new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        view.removeOnAttachStateChangeListener(listener);
                    }
                });
                view.addOnAttachStateChangeListener(listener);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
        // Built once per transformer and shared by every stream composed with that transformer.
        final LifecycleTransformer<T> lifecycle = RxLifecycle.bind(detaches);
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // compose(lifecycle) comes after observeOn, so the cut-off is checked on the main
                // thread, the same thread the detach event fires on.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(lifecycle);
            }
        };
    }
}
