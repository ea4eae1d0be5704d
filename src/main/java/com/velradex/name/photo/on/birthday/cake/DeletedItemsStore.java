package com.velradex.name.photo.on.birthday.cake;

import com.velradex.name.photo.on.birthday.cake.media.Media;

import java.util.ArrayList;

/**
 * Process-wide keeper of the items the share screen has deleted, so they are not lost when that
 * screen is recreated.
 */
public class DeletedItemsStore {

    /**
     * Created eagerly, once per process.
     */
    private static final DeletedItemsStore INSTANCE = new DeletedItemsStore();

    private final ArrayList<Media> deletedItems = new ArrayList<>();

    private DeletedItemsStore() {
    }

    public static DeletedItemsStore getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the kept items with a copy of the given list.
     */
    public synchronized void save(ArrayList<Media> items) {
        // Clearing first makes save a replace, not an append, and null empties the store. Later
        // changes to the given list do not reach the store, but the Media objects are shared.
        deletedItems.clear();
        if (items != null) {
            deletedItems.addAll(items);
        }
    }
}
