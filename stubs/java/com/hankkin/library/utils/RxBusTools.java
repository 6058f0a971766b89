package com.hankkin.library.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** Stand-in for the hankkin base library's event bus (not served by any registry): events by type, delivered on the main thread. */
public class RxBusTools {
    private static final RxBusTools DEFAULT = new RxBusTools();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBusTools getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable register(Class<T> type, Consumer<T> consumer) {
        return bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
