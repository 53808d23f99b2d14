/* Stand-in for AdMob's background executor, which no registry serves: h(runnable) runs it on a pool thread; the future ends with it. */
package com.google.android.gms.internal.ads;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Aq {
    public static final Aq a = new Aq(Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AdWorker");
        thread.setDaemon(true);
        return thread;
    }));

    private final Executor executor;

    private Aq(Executor executor) {
        this.executor = executor;
    }

    public ListenableFuture<?> h(Runnable runnable) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            executor.execute(() -> {
                try {
                    runnable.run();
                    completer.set(null);
                } catch (Throwable t) {
                    completer.setException(t);
                }
            });
            return "Aq.h";
        });
    }
}
