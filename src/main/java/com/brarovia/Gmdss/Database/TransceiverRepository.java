/*
 * Wraps the Transceiver DAO for the UI layer. Reads come back as LiveData straight from the DAO.
 * Insert, update and delete are queued on GmdssDatabase.databaseWriteExecutor, so they run off the
 * calling thread and return before the write happens.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

class TransceiverRepository {

    private TransceiverDao mTransceiverDao;
    private LiveData<List<Transceiver>> mAllTransceivers;

    TransceiverRepository(Application application) {
        GmdssDatabase db = GmdssDatabase.getDatabase(application);
        String path = GmdssDatabase.getDatabase(application).getOpenHelper().getWritableDatabase().getPath();
        mTransceiverDao = db.transceiverDao();
        // The list LiveData is created once and shared, so every caller of getAllTransceivers
        // observes the same query.
        mAllTransceivers = mTransceiverDao.getTransceivers();
    }

    LiveData<List<Transceiver>> getAllTransceivers() {
        return mAllTransceivers;
    }

    /**
     * Each call builds a new LiveData with its own pooled query bound to this id.
     */
    LiveData<Transceiver> getTransceiver(String id) {
        return mTransceiverDao.getTransceiver(id);
    }

    void insert(Transceiver transceiver) {
        GmdssDatabase.databaseWriteExecutor.execute(() -> {
            mTransceiverDao.insert(transceiver);
        });
    }

    void update(Transceiver transceiver){
        GmdssDatabase.databaseWriteExecutor.execute(() -> {
            mTransceiverDao.update(transceiver);
        });
    }

    void delete(Transceiver transceiver){
        GmdssDatabase.databaseWriteExecutor.execute(() -> {
            mTransceiverDao.delete(transceiver);
        });
    }
}
