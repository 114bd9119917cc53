/*
 * Checks under Robolectric that launching the main activity leads to a multi-file send intent
 * carrying one log file, with external storage both mounted and removed. The helper sets the
 * storage state, runs async tasks inline, builds the activity, then inspects the intent wrapped
 * inside the next started activity.
 */
package obnobex.mactechinteractiv.obnobex;

import static android.content.Intent.*;
import static android.os.Environment.*;
import static org.junit.Assert.*;

import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private void assertLogMailed(String state, File dir) {
        ShadowEnvironment.setExternalStorageState(state);
        // Executes the task on the calling thread, so the started activity exists before it is
        // read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent mail = Shadows.shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get())
                .getNextStartedActivity().getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"dev.one@mail.example", "dev.two@mail.example"},
                mail.getStringArrayExtra(EXTRA_EMAIL));
        assertEquals("Feedback info", mail.getStringExtra(EXTRA_SUBJECT));
        String log = mail.getParcelableArrayListExtra(EXTRA_STREAM).get(0).toString();
        // Quotes the directory literally, then requires a numbered name such as logcat_123.txt.
        assertTrue(log.matches("\\Qfile://" + dir + "/\\Elogcat_\\d+\\.txt"));
    }

    @Test
    public void mailsLogFromStorageOrFilesDir() {
        assertLogMailed(MEDIA_MOUNTED, getExternalStorageDirectory());
        // Without external storage, the log is expected in a subfolder of the app's files
        // directory.
        assertLogMailed(MEDIA_REMOVED,
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.newradio.radioitaliavision"));
    }
}
