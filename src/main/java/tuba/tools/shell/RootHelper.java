/*
 * Drives one long-lived shell through its standard input and output. run writes each command with
 * its errors merged into its output, followed by an echo of END and the exit status, then reads
 * lines up to that marker. Commands must therefore run one at a time, and the public methods are
 * synchronized on the instance for that. startTerminal must have succeeded before listFiles or
 * createNewDirectory, which build single-quoted busybox command lines.
 */
package tuba.tools.shell;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one lasting shell, su with root or sh without, and runs the installed busybox in it, so
 * that with root the browser can list and create what the app itself cannot.
 */
public class RootHelper {
    private static final String BUSYBOX = "busybox";
    /**
     * A line starting with this marker ends a command's output; the exit status follows the space.
     */
    private static final String END = "--end-- ";
    private static RootHelper instance;

    private Process process;
    private OutputStream input;
    private BufferedReader output;

    public static synchronized RootHelper getInstance() {
        if (instance == null) {
            instance = new RootHelper();
        }
        return instance;
    }

    /**
     * Copies busybox from the assets into the files folder and makes it runnable.
     */
    public static void installBusybox(Context context) throws IOException {
        File target = new File(context.getFilesDir(), BUSYBOX);
        InputStream in = context.getAssets().open(BUSYBOX);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!target.setExecutable(true)) {
            throw new IOException("Cannot make " + target + " runnable");
        }
    }

    /**
     * Ends the running shell and starts a new one; throws when the new one does not answer.
     */
    public synchronized void startTerminal(Context context, boolean root) throws IOException {
        // The old shell is destroyed before the new one starts, so a failed start leaves no shell
        // and isHasTerminal returns false.
        if (process != null) {
            process.destroy();
            process = null;
        }
        Process shell = Runtime.getRuntime().exec(root ? "su" : "sh");
        input = shell.getOutputStream();
        output = new BufferedReader(new InputStreamReader(shell.getInputStream()));
        process = shell;
        try {
            // true prints nothing and exits 0, so the probe returns an empty list if the shell is
            // reading commands, and throws at end of stream if the shell has already exited.
            run("true");
        } catch (IOException e) {
            // A shell that has ended says why on its error output, such as su refusing root.
            process = null;
            String reason = new BufferedReader(new InputStreamReader(shell.getErrorStream())).readLine();
            shell.destroy();
            throw reason == null ? e : new IOException(reason);
        }
    }

    public synchronized boolean isHasTerminal() {
        return process != null;
    }

    public synchronized List<File> listFiles(Context context, String path) throws IOException {
        List<File> files = new ArrayList<>();
        // -1 gives one name per line and -A includes hidden entries but not . and .., so each
        // output line becomes a File under path.
        for (String name : run(busybox(context) + " ls -1A " + quote(path))) {
            files.add(new File(path, name));
        }
        return files;
    }

    public synchronized void createNewDirectory(Context context, String path) throws IOException {
        // Without -p, a missing parent or an existing directory makes mkdir fail, and run throws
        // with its message.
        run(busybox(context) + " mkdir " + quote(path));
    }

    /**
     * Installs busybox where it is missing, as on a start that did not go through the splash.
     */
    private static String busybox(Context context) throws IOException {
        File file = new File(context.getFilesDir(), BUSYBOX);
        if (!file.exists()) {
            installBusybox(context);
        }
        return quote(file.getAbsolutePath());
    }

    private static String quote(String text) {
        // Each ' becomes the sequence that closes the quote, adds an escaped quote and reopens it;
        // for example a'b becomes 'a'\''b'.
        return "'" + text.replace("'", "'\\''") + "'";
    }

    /**
     * Runs one command and returns its output lines; a failing command throws with its output.
     */
    private List<String> run(String command) throws IOException {
        // 2>&1 puts error text into the read stream, so it ends up in lines and in any thrown
        // message; $? is the status of the command just before the echo.
        input.write((command + " 2>&1; echo " + END + "$?\n").getBytes());
        input.flush();
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = output.readLine()) != null) {
            if (line.startsWith(END)) {
                // Any other status, for example a marker line ending in 2, throws with all output
                // collected so far, joined by newlines.
                if (!line.equals(END + "0")) {
                    throw new IOException(TextUtils.join("\n", lines));
                }
                return lines;
            }
            lines.add(line);
        }
        // End of stream before the marker means the shell has exited.
        throw new IOException("The shell has ended");
    }
}
