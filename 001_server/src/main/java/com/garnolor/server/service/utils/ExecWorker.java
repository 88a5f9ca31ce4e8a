/*
 * Runs an external command, copies its standard output and error into optional caller-supplied
 * streams, and returns its exit code once all output has been copied.
 */
package com.garnolor.server.service.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExecWorker {
		private final OutputStream stdOut;

		private final OutputStream stdErr;

		public ExecWorker(OutputStream stdOut, OutputStream stdErr) {
			this.stdErr = stdErr;
			this.stdOut = stdOut;
		}

		public ExecWorker() {
			// With null streams, the child's output is still read but discarded.
			this(null, null);
		}

		public int exec(String command) throws IOException, InterruptedException {
			// Runtime.exec(String) splits the command on whitespace, so an argument containing
			// spaces is split into separate tokens.
			Process process = Runtime.getRuntime().exec(command);
			// Both pipes are drained on separate threads so that a child filling its output buffer
			// cannot block waitFor; they are joined so that all output is copied when exec returns.
			Thread[] copiers = hookStreams(process);
			process.waitFor();
			for (Thread copier : copiers) copier.join();
			return process.exitValue();
		}

		private Thread[] hookStreams(Process process) throws IOException {
			Thread[] copiers = { hookStream(process.getInputStream(), stdOut), hookStream(process.getErrorStream(), stdErr) };
			// Nothing is ever written to the child, so closing its stdin gives it end-of-file at
			// once.
			process.getOutputStream().close();
			return copiers;
		}

		private Thread hookStream(final InputStream input, final OutputStream output) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try (input) {
						byte[] buf = new byte[1024];
						int	count;
						while ((count = input.read(buf)) > 0) {
							if (output != null) output.write(buf, 0, count);
						}
						if (output != null) output.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			Thread copier = new Thread(r);
			// A thread for a null stream is never started, and joining it returns at once.
			if (input != null) copier.start();
			return copier;
		}

	}
