package de.telvador.presentation.ui.photopicker.events;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide hub of the photo picker's events (ids in Events). Listeners register per event id;
 * fireEvent calls them on the main thread, right away when fired there, otherwise posted to it.
 * The state id a listener receives counts the firings of that event id, starting at 1.
 */
public class NotificationCenter {

    private static NotificationCenter instance;

    private final SparseArray<List<NotificationListener>> listeners = new SparseArray<>();
    private final SparseIntArray states = new SparseIntArray();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public synchronized void addListener(int id, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Removes the listener from every event id it was added for.
     */
    public synchronized void removeListener(NotificationListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).remove(listener);
        }
    }

    public void fireEvent(int id) {
        fireEvent(id, new Object[0]);
    }

    public void fireEvent(final int id, final Object[] args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(id, args);
        } else {
            handler.post(() -> notifyListeners(id, args));
        }
    }

    private void notifyListeners(int id, Object[] args) {
        final List<NotificationListener> current;
        final int stateId;
        synchronized (this) {
            List<NotificationListener> list = listeners.get(id);
            // A copy, since listeners may remove themselves while being called.
            current = list == null ? new ArrayList<>() : new ArrayList<>(list);
            stateId = states.get(id) + 1;
            states.put(id, stateId);
        }
        for (NotificationListener listener : current) {
            listener.onNotification(id, stateId, args);
        }
    }
}
