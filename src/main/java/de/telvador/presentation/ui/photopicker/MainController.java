/*
 * Lazily created process-wide holder for the cached album list, held in a MediaStoreController,
 * and for a disk executor and a camera executor. All getters are synchronized, and each executor
 * is rebuilt if it has been shut down. shutdown stops both executors and discards the singleton,
 * so the next getInstance starts with an empty cache.
 */
package de.telvador.presentation.ui.photopicker;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MainController {
    private static final float EXECUTOR_POOL_SIZE_PER_CORE = 1f;
    private static MainController instance;

    private List<AlbumEntry> bucketList;
    private MediaStoreController mediaStoreController;
    private ExecutorService diskExecutor;
    private ExecutorService cameraExecutor;

    /**
     * Synchronized, so two threads asking at once cannot create two controllers.
     */
    public synchronized static MainController getInstance() {
        if (instance == null) {
            instance = new MainController();
        }
        return instance;
    }

    /**
     * Clears the album cache, so getBucketById returns null until loadAlbums runs again.
     */
    public void dropState() {
        getInstance().getMediaStoreController().setAlbumEntries(null);
    }

    public synchronized MediaStoreController getMediaStoreController() {
        if (mediaStoreController == null) {
            mediaStoreController = new MediaStoreController();
        }
        return mediaStoreController;
    }

    public synchronized ExecutorService getDiskExecutorService() {
        // The pool size is the core count times 1, rounded; for example, 8 cores give 8 threads.
        if (diskExecutor == null || diskExecutor.isShutdown()) {
            diskExecutor = Executors.newFixedThreadPool(Math.round(Runtime.getRuntime().availableProcessors() * EXECUTOR_POOL_SIZE_PER_CORE), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setPriority(Thread.NORM_PRIORITY);
                    return thread;
                }
            });
        }
        return diskExecutor;
    }

    public synchronized ExecutorService getCameraExecutorService() {
        if (cameraExecutor == null || cameraExecutor.isShutdown()) {
            // A single thread runs camera tasks one at a time, in the order they are submitted.
            cameraExecutor = Executors.newSingleThreadExecutor();
        }

        return cameraExecutor;
    }

    public synchronized void shutdown() {
        if (diskExecutor != null)
            diskExecutor.shutdown();
        if (cameraExecutor != null)
            cameraExecutor.shutdown();

        // ExecutorService.shutdown lets queued tasks finish. Clearing instance means the next
        // caller gets a new controller and a new MediaStoreController.
        instance = null;
    }

}
