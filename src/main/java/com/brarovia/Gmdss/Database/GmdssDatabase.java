/*
 * Room database for the GMDSS test records, kept as a file under external storage rather than in
 * app-private storage. getDatabase builds one shared instance lazily, under a lock, and registers
 * a callback and the 31→32 migration. Each time the database is opened, the callback queues work
 * on a shared four-thread executor that seeds the checklist questions and the six test steps
 * through the DAOs. That work reaches the DAOs through the static INSTANCE rather than through the
 * SupportSQLiteDatabase it is given.
 */
package com.brarovia.Gmdss.Database;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.brarovia.beacontest.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {Test.class, Measurement.class, Transceiver.class,
                      Question.class, Step.class, TestDetails.class, TestQuestion.class,
                      TestStep.class}, version = 32, exportSchema = false)
public abstract class GmdssDatabase extends RoomDatabase {
    // Id given to the "Virtual ship appeared?" seed question, so other code can refer to that row
    // without repeating the number.
    public static final int VIRTUAL_SHIP_QUESTION = 10;


    public abstract TestDao testDao();
    public abstract MeasurementDao measurementDao();
    public abstract TransceiverDao transceiverDao();
    public abstract QuestionDao questionDao();
    public abstract StepDao stepDao();
    public abstract TestDetailsDao testDetailsDao();
    public abstract TestQuestionDao testQuestionDao();
    public abstract TestStepDao testStepDao();


    private static final String DB_NAME = "/AISMeasurements.db";
    // Volatile so the double-checked lock in getDatabase never hands another thread a
    // half-published instance.
    private static volatile GmdssDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 4;
    // Shared executor that keeps database writes off the calling thread; the open callback uses
    // it, and so can other classes in this package.
    static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);


    // onOpen runs on every open, not only when the file is first created, so the seeding below
    // must put up with data that is already there.
    private static RoomDatabase.Callback sRoomDatabaseCallback = new RoomDatabase.Callback() {
        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);

                // Pre-populate the database with the checklist questions and steps
                databaseWriteExecutor.execute(() -> {
                    QuestionDao questionDao = INSTANCE.questionDao();
                    // Seeds only while fewer than 13 questions exist. The third argument places
                    // questions 1–9, 10 and 11–13 under the values 1, 5 and 6, which match ids of
                    // the steps seeded below.
                    if (questionDao.getCount() < 13) {
                        questionDao.insert(new Question(1, "AIS transponder type", 1));
                        questionDao.insert(new Question(2, "Type Approval Certificate?", 1));
                        questionDao.insert(new Question(3, "Initial installation configuration report onboard?", 1));
                        questionDao.insert(new Question(4, "Drawing provided?", 1));
                        questionDao.insert(new Question(5, "Main Source of electric power", 1));
                        questionDao.insert(new Question(6, "Emergency source of electrical power", 1));
                        questionDao.insert(new Question(7, "Capacity to be verified if the AIS is connected to a battery\n", 1));
                        questionDao.insert(new Question(8, "Pilot plug near pilots operating position?", 1));
                        questionDao.insert(new Question(9, "120V AC provided near pilot plug?", 1));
                        questionDao.insert(new Question(VIRTUAL_SHIP_QUESTION, "Virtual ship appeared?", 5));
                        questionDao.insert(new Question(11, "Check reception performance", 6));
                        questionDao.insert(new Question(12, "Confirm reception of own signal", 6));
                        questionDao.insert(new Question(13, "Polling by VTS/shore installation", 6));
                    }

                    // Steps are inserted on every open with fixed ids 1–6, with no count check.
                    // Repeated ids are handled by whatever conflict rule StepDao.insert declares.
                    StepDao stepDao = INSTANCE.stepDao();
                    Step step1 = new Step();
                    step1.setStepId(1);
                    step1.setStepName("1. Installation Details");
                    stepDao.insert(step1);

                    Step step2 = new Step();
                    step2.setStepId(2);
                    step2.setStepName("2. Static Information");
                    stepDao.insert(step2);

                    Step step3 = new Step();
                    step3.setStepId(3);
                    step3.setStepName("3. Dynamic Information");
                    stepDao.insert(step3);

                    Step step4 = new Step();
                    step4.setStepId(4);
                    step4.setStepName("4. Voyage Related Information");
                    stepDao.insert(step4);

                    Step step5 = new Step();
                    step5.setStepId(5);
                    step5.setStepName("5. Performance Test");
                    stepDao.insert(step5);

                    Step step6 = new Step();
                    step6.setStepId(6);
                    step6.setStepName("6. “On air” Performance Test");
                    stepDao.insert(step6);
                });

        }
    };

    // Returns the single instance and builds it on the first call only; later calls ignore the
    // context they are given.
    public static GmdssDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (GmdssDatabase.class) {
                if (INSTANCE == null) {
                    // The path is the external storage root, then "/", the resource folder name,
                    // then DB_NAME, which supplies its own leading slash, for example
                    // <root>/<dbRoot>/AISMeasurements.db.
                    String beaconFolderPath = Environment.getExternalStorageDirectory().getPath();
                    String dbRoot = context.getResources().getString(R.string.beacon_gmdss_database_root);
                    // The application context is used so the long-lived singleton does not hold on
                    // to an Activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            GmdssDatabase.class, beaconFolderPath + "/" + dbRoot + DB_NAME)
                            .addCallback(sRoomDatabaseCallback)
                            .addMigrations(MIGRATION_31_32)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    // Moves a version-31 file to the version 32 declared above by adding the two nullable text
    // columns to Test. With no destructive fallback set, opening a file from any other older
    // version makes Room throw.
    static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Test " +
                    " ADD COLUMN remarks TEXT");
            database.execSQL("ALTER TABLE Test " +
                    " ADD COLUMN emi TEXT");

        }
    };

}
