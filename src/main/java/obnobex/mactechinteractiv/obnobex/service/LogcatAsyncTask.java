/*
 * Dumps the device log to a timestamped text file on a background thread, then opens an email
 * chooser with that file attached. The constructor fixes the output directory once. The background
 * method writes the log, builds the intent and launches it, in that order.
 */
package obnobex.mactechinteractiv.obnobex.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LogcatAsyncTask extends AsyncTask {

    /**
     * Filled with epoch seconds, so 1700000000 gives logcat_1700000000.txt.
     */
    private static final String LOG_APP_NAME = "logcat_%s.txt";

    private final WeakReference<Context> mContext;

    private String mPath;

    public LogcatAsyncTask(Context context) {
        mContext = new WeakReference<>(context);

        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mPath = Environment.getExternalStorageDirectory().toString();
        } else {
            // Fallback when external storage is not mounted.
            mPath = context.getApplicationContext().getFilesDir().toString() + "/com.newradio.radioitaliavision/";
        }
    }

    @Override
    protected Void doInBackground(Object[] o) {
        // get logcat
        final File file = new File(mPath, String.format(LOG_APP_NAME, System.currentTimeMillis() / 1000));
        // The directory may not exist yet, especially the fallback subfolder.
        file.getParentFile().mkdirs();

        try {
            // -d dumps the buffer and exits. waitFor blocks so the file is complete before it is
            // attached. On failure the email is still offered.
            Runtime.getRuntime().exec("logcat -v time -d -f " + file.getAbsolutePath()).waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        // create mail intent
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

        emailIntent.setType("vnd.android.cursor.dir/email");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{"dev.one@mail.example", "dev.two@mail.example"});

        final ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse("file://" + file.getAbsolutePath()));

        emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback info");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "VERSION_CODE: 3");
        // The context is held weakly, so the chooser is skipped if it was collected.
        final Context context = mContext.get();

        if (context != null) {
            context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        }
        return null;
    }
}
