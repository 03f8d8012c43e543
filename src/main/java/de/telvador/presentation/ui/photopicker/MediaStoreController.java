/*
 * Holds the album list produced by MediaStoreUtils and finds albums in it by a linear scan.
 */
package de.telvador.presentation.ui.photopicker;

import java.util.ArrayList;

public class MediaStoreController {
    private ArrayList<AlbumEntry> albumEntries;

    public ArrayList<AlbumEntry> getAlbumEntries() {
        return albumEntries;
    }

    public void setAlbumEntries(ArrayList<AlbumEntry> albumEntries) {
        this.albumEntries = albumEntries;
    }

    /**
     * The first album with a matching id wins. The result is null when the list is unset or
     * nothing matches.
     */
    public AlbumEntry getBucketById(int id) {
        if (albumEntries != null) {
            for (AlbumEntry entry : albumEntries) {
                if (entry.getId() == id) {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first album flagged as a camera bucket, or null if there is none.
     */
    public AlbumEntry getCameraBucket() {
        if (albumEntries != null) {
            for (AlbumEntry entry : albumEntries) {
                if (entry.isCameraBucket()) {
                    return entry;
                }
            }
        }

        return null;
    }
}
