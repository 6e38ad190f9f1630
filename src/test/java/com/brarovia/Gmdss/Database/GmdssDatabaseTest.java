/*
 * Checks that creating a test seeds its 13 checklist answers and 6 steps, and that a later test
 * for the same ship copies the previous test's installation answers. Each test resets the database
 * singleton, so Room builds a fresh database. The observe helper drives the main looper so that
 * LiveData results posted from Room's threads arrive. The test answers two questions on the first
 * test and then inserts a second test dated one second later. It then reads which answers the
 * second test inherited.
 */
package com.brarovia.Gmdss.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.brarovia.beacontest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/** What a new IMO test starts with: the checklist seeded in the database, and the last test's installation answers. */
@RunWith(RobolectricTestRunner.class)
public class GmdssDatabaseTest {

    @Before
    public void newProcess() {
        // Clears the static singleton so this test gets a new database instance and does not reuse
        // one left by another test class in the same JVM.
        ReflectionHelpers.setStaticField(GmdssDatabase.class, "INSTANCE", null);
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each round, about 5 s in
     * all. It returns the last value seen even if the predicate never held, so callers assert on
     * the result. The observer is never removed.
     */
    private static <T> T observe(LiveData<T> liveData, Predicate<T> ready) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        // Room queries on its own threads and posts the result to the main looper.
        for (int i = 0; i < 500 && (value.get() == null || !ready.test(value.get())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    /**
     * Returns the stored value of the answer with the given question id, which may be null. A
     * missing id fails the test instead of returning null, so a null result always means an
     * unanswered question.
     */
    private static String answer(List<TestQuestion> questions, int id) {
        for (TestQuestion question : questions) if (question.getQuestionId() == id) return question.getValue();
        throw new AssertionError("no question " + id);
    }

    @Test
    public void aNewTestGetsTheChecklistAndTheLastTestsInstallationAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_gmdss_database_root)).mkdirs();   // as start-up does
        // A fresh database already holds 13 questions before any test exists.
        assertEquals(13, observe(new QuestionViewModel(app).getQuestions(), list -> list.size() == 13).size());
        TransceiverViewModel ships = new TransceiverViewModel(app);
        Transceiver ship = new Transceiver("ship");
        ship.setMmsi("316001234");
        ships.insert(ship);
        observe(ships.getAllTransceivers(), list -> list.size() == 1);
        TestViewModel tests = new TestViewModel(app);
        TestQuestionViewModel questions = new TestQuestionViewModel(app);
        com.brarovia.Gmdss.Database.Test first = new com.brarovia.Gmdss.Database.Test("ship");
        TestDetails firstDetails = new TestDetails(first.getTestId());
        // The third argument becomes the value of question 1, as the assertion below on the answer
        // with id 1 shows.
        tests.insert(first, firstDetails, "AIS Class B");

        List<TestQuestion> asked = observe(questions.getTestQuestions(first.getTestId()), list -> list.size() == 13);
        assertEquals(13, asked.size());
        assertEquals("AIS Class B", answer(asked, 1));
        assertEquals(6, observe(new TestStepViewModel(app).getTestSteps(first.getTestId()), list -> list.size() == 6).size());

        // Answers question 2 and the virtual-ship question with "Yes" on the first test's details,
        // so the second test shows which answers are copied and which are not.
        for (int id : new int[]{2, GmdssDatabase.VIRTUAL_SHIP_QUESTION}) {
            TestQuestion answered = new TestQuestion();
            answered.setTestDetailsId(firstDetails.getTestDetailsId());
            answered.setQuestionId(id);
            answered.setValue("Yes");
            // Runs the update on a separate thread and blocks on get(), so the stored answer is in
            // place before the second test is inserted.
            Executors.newSingleThreadExecutor().submit(() -> questions.updateTestQuestion(answered)).get();
        }
        com.brarovia.Gmdss.Database.Test second = new com.brarovia.Gmdss.Database.Test("ship");
        // Dates the second test one second after the first, so the first is unambiguously the
        // earlier test whose answers are copied.
        second.setDateTime(new Date(first.getDateTime().getTime() + 1000));
        tests.insert(second, new TestDetails(second.getTestId()), "AIS Class A");

        // Waits for both the full list and the copied answer, since the 13 rows can appear before
        // the copy lands.
        List<TestQuestion> copied = observe(questions.getTestQuestions(second.getTestId()), list -> list.size() == 13 && "Yes".equals(answer(list, 2)));
        assertEquals("Yes", answer(copied, 2));
        // The copied value wins over the "AIS Class A" passed when the second test was inserted.
        assertEquals("AIS Class B", answer(copied, 1));
        // The virtual-ship answer is not carried over, so it stays null even though the first test
        // stored "Yes".
        assertNull(answer(copied, GmdssDatabase.VIRTUAL_SHIP_QUESTION));
    }
}
