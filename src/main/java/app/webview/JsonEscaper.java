/*
 * Static helpers for passing strings to page scripts and checking task results. escapeJson turns
 * any string into a quoted JSON string literal. validateAsciiToken returns a completed task's
 * string only if it has 1 to 8192 printable ASCII characters with no spaces, and null otherwise.
 * Also exposes the Play services main-thread executor.
 */
package app.webview;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

import kotlin.text.CharsKt;

public abstract class JsonEscaper {

		public static final Executor mainThreadExecutor;

		static {
			mainThreadExecutor = TaskExecutors.MAIN_THREAD;
		}

		public static final String escapeJson(String string) {
			int expectedLength = string.length() + 2;
			StringBuilder sb = new StringBuilder(expectedLength);
			sb.append('"');
			for (int i = 0; string.length() > i; ++i) {
				char c = string.charAt(i);
			    boolean isControlChar = c == '"' || c == '\\';

			    if (isControlChar) {
					sb.append('\\');
					sb.append(c);
				}

				else if (c < ' ' || c >= '\u007f') {
					sb.append("\\u");
					CharsKt.checkRadix(16);
					String hex = Integer.toString(c, 16);
					// left-pad the code to four hex digits
					StringBuilder padded = new StringBuilder(4);
					for (int pad = hex.length(); pad < 4; pad++) {
						padded.append('0');
					}
					padded.append(hex);
					sb.append(padded.toString());
				}

				else {
					sb.append(c);
				}
			}
			sb.append('"');
			return sb.toString();
		}

	public static final String validateAsciiToken(Task<String> tokenResult) {
		String candidate = tokenResult.getResult();

		// Only strings of 1 to 8192 characters are scanned. Each character must lie between '!'
		// and '~', so one space or one non-ASCII character rejects the whole token.
		if (candidate != null && candidate.length() > 0 && candidate.length() <= 8192) {
			int index = 0;

			boolean printable;
			while (true) {
				if (index < candidate.length()) {
					char current = candidate.charAt(index);

					if (current < '!' || current >= '\u007f') {
						printable = false;
						break;
					}

					index++;
					continue;
				}

				printable = true;
				break;
			}
			if (printable) {
				return candidate;
			}
		}

		return null;
	}
}
