/*
 * Runs an external command and returns its exit code, standard output, standard error and any
 * error in one ExecResult. exec starts the process and drains each stream on its own thread, so
 * neither pipe fills and stalls the child. It waits for exit, then joins both readers before
 * reading their buffers. An interruption or any other throwable during the wait becomes a result
 * with a sentinel exit code and whatever text had been gathered.
 */
package com.seltatra.gaia.helper.utils;

import android.util.Log;

import com.seltatra.gaia.GaiaConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessRunner {
    private static final String TAG = GaiaConfig.getTagFor(ProcessRunner.class);

    public static final class ExecResult {
        private final Throwable error;
        private int exitCode;
        private String stdout;
        private String stderr;

        public final int getExitCode() {
            return this.exitCode;
        }

        public final String getStdout() {
            return this.stdout;
        }

        public final String getStderr() {
            return this.stderr;
        }

        public final Throwable getError() {
            return this.error;
        }


        /**
         * The exit code alone decides this; a result that carries an error has a negative sentinel
         * code, so it is never a success.
         */
        public final boolean isSuccess() {
            return this.exitCode == 0;
        }

        public ExecResult(int exitCode, String stdout, String stderr, Throwable error) {
            this.exitCode = exitCode;
            this.stdout = stdout;
            this.stderr = stderr;
            this.error = error;
        }
    }

    private static final class StreamReader {
        private InputStream stream;
        /**
         * StringBuffer is synchronized, so appends on the reader thread and exec's toString after
         * an interrupt do not run inside each other.
         */
        private StringBuffer output;
        private Thread thread;

        public final StringBuffer getOutput() {
            return this.output;
        }

        public final void start() {
            this.thread.start();
        }

        protected StreamReader(InputStream stream) {
            this.output = new StringBuffer();
            this.stream = stream;
            Thread mThread = new Thread() {
                @Override
                public final void run() {
                    super.run();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(StreamReader.this.stream));
                    do {
                        try {
                            String s = reader.readLine();
                            if (s == null) {
                                return;
                            }
                            // Lines are appended without their separators, so "a\nb\n" comes back
                            // as "ab".
                            StreamReader.this.output.append(s);
                        } catch (IOException e) {
                            // A read error ends the thread and keeps the text read so far.
                            Log.e(TAG, "read stream error:", e);
                            return;
                        }
                    } while (true);
                }
            };
            this.thread = mThread;
        }
    }

    public static final int EXIT_INTERRUPTED = -1234;

    public static final int EXIT_EXCEPTION = -1235;

    public static ExecResult exec(List<String> cmd) {
        Process process;
        try {
            // A failure to start is rethrown unchecked from exec, not wrapped in an ExecResult.
            process = new ProcessBuilder((List<String>) cmd).start();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        final StreamReader stdoutReader = new StreamReader(process.getInputStream());
        stdoutReader.start();
        StreamReader stderrReader = new StreamReader(process.getErrorStream());
        stderrReader.start();
        try {
            int waitFor = process.waitFor();
            // The readers may still hold the last lines when the process has exited.
            stdoutReader.thread.join();
            stderrReader.thread.join();
            String stdout = stdoutReader.getOutput().toString();
            String stderr = stderrReader.getOutput().toString();
            return new ExecResult(waitFor, stdout, stderr, null);
        } catch (InterruptedException e) {
            // The readers are not joined on this path, so the text may be partial.
            String stdout = stdoutReader.getOutput().toString();
            String stderr = stderrReader.getOutput().toString();
            return new ExecResult(-1234, stdout, stderr, e);
        } catch (Throwable th) {
            String stdout = stdoutReader.getOutput().toString();
            String stderr = stderrReader.getOutput().toString();
            return new ExecResult(-1235, stdout, stderr, th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
