// Part of the local server standing in for the app's backend: one call's params, from the query string and from the
// body (application/x-www-form-urlencoded, or multipart/form-data whose file parts are kept as Upload).
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Req {

	/** A file part of a multipart body. */
	public static class Upload {
		public String filename;
		public byte[] data;
	}

	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, Upload> files = new HashMap<String, Upload>();
	/** The msg of a successful reply; a handler may set its own. */
	public String msg = "操作成功";
	private final ShopServer server;

	Req(ShopServer server, String query, String contentType, byte[] body) {
		this.server = server;
		form(query);
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/form-data")) {
			int b = type.indexOf("boundary=");
			if (b >= 0) {
				String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
				multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The param, or null when not sent. */
	public String get(String name) {
		return params.get(name);
	}

	/** The param; fails with code 400 and msg when it is missing or empty. */
	public String need(String name, String msg) throws ApiError {
		String v = params.get(name);
		if (v == null || v.trim().length() == 0) {
			throw new ApiError(400, msg);
		}
		return v.trim();
	}

	/** The param as an int, def when missing or empty; fails with code 400 when it is not a number. */
	public int getInt(String name, int def) throws ApiError {
		String v = params.get(name);
		if (v == null || v.trim().length() == 0) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(400, "参数错误：" + name);
		}
	}

	/** The file part, or null. */
	public Upload file(String name) {
		return files.get(name);
	}

	/** The caller, by u or uid (see ShopServer.user). */
	public User user() throws ApiError {
		return server.user(this);
	}

	private void form(String s) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Parts are separated by "--boundary"; each has header lines, an empty line, then its bytes up to CRLF before the next. */
	private void multipart(byte[] body, byte[] delim) {
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) {
					Upload u = new Upload();
					u.filename = filename;
					u.data = data;
					files.put(name, u);
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	/** name="..." or filename="..." of the Content-Disposition line. */
	private static String attr(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					String v = part.substring(key.length() + 1);
					return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
