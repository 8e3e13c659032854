package com.prinonor.flow.librarysessions.interfaces;

/**
 * Interface implemented by the class holding the list of all library sessions
 */
public interface LibrarySessionListListener {

    /**
     * Fired when the synchronisation of the library session list has finished
     */
    void onLibrarySessionListSynced();
}
