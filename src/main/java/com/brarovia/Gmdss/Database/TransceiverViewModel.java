/*
 * Exposes transceiver reads and writes to screens by delegating each call to a
 * TransceiverRepository built from the application. As an AndroidViewModel it outlives
 * configuration changes, so the list LiveData fetched once in the constructor is kept across them.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class TransceiverViewModel extends AndroidViewModel {

    private TransceiverRepository mRepository;
    private LiveData<List<Transceiver>> mAllTransceivers;

    public TransceiverViewModel(Application application) {
        super(application);
        mRepository = new TransceiverRepository(application);
        mAllTransceivers = mRepository.getAllTransceivers();
    }

    public LiveData<List<Transceiver>> getAllTransceivers() {
        return mAllTransceivers;
    }

    public LiveData<Transceiver> getTransceiver(String id) {
        return mRepository.getTransceiver(id);
    }

    /**
     * Returns at once; the write runs later on the database executor, and observers see it through
     * the LiveData.
     */
    public void insert(Transceiver transceiver) {
        mRepository.insert(transceiver);
    }

    public void update(Transceiver transceiver) {
        mRepository.update(transceiver);
    }

    public void delete(Transceiver transceiver) {
        mRepository.delete(transceiver);
    }
}
