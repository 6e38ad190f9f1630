/*
 * Declares the Room operations on the Transceiver table: whole-entity writes, a full wipe, two
 * counts, and two observable reads whose LiveData refreshes when the table changes.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TransceiverDao {
    /**
     * A row with the same transceiver_id is replaced instead of raising a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Transceiver transceiver);

    @Delete
    void delete(Transceiver transceiver);

    @Update
    void update(Transceiver transceiver);

    @Query("DELETE FROM Transceiver")
    void deleteAll();

    @Query("SELECT COUNT() FROM Transceiver")
    int getCount();

    /**
     * Returns 0 or 1, since transceiver_id is the primary key.
     */
    @Query("SELECT COUNT() FROM Transceiver WHERE transceiver_id = :id ")
    int getCount(String id);

    @Query("SELECT * from Transceiver ORDER BY ship_name ASC")
    LiveData<List<Transceiver>> getTransceivers();

    @Query("SELECT * from Transceiver WHERE transceiver_id = :id")
    LiveData<Transceiver> getTransceiver(String id);



}
