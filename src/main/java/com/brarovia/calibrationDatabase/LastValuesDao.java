/*
 * Reads and writes LastValues rows. insert replaces any row with the same type, getLastValues
 * observes one type's row as a list of zero or one, and getCount and deleteAll act on the whole
 * table.
 */
package com.brarovia.calibrationDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LastValuesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LastValues lastValues);

    @Update
    void update(LastValues lastValues);

    @Query("DELETE FROM LastValues")
    void deleteAll();

    @Query("SELECT * from LastValues WHERE type=:type ORDER BY date DESC LIMIT 1 ")
    LiveData<List<LastValues>> getLastValues(int type);

    @Query("SELECT COUNT() from LastValues")
    int getCount();
}
