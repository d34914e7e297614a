import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

	/** The image at path, or null when it is missing. */
	public static Image loadImage(final String path) {

		try {

			return Image.createImage(path);

		} catch (Exception e) {

			return null;

		}

	}

	/** The lines of a UTF-8 file at the class path root, or null when it is missing; owner (or its class) loads it. */
	public static String[] loadStrings(final String name, final Object owner) {

		final String path = name.startsWith("/") ? name : "/" + name;
		final Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		final InputStream in = type.getResourceAsStream(path);

		if (in == null) return null;

		try {

			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int count;

			while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
			in.close();

			final String text = new String(out.toByteArray(), "UTF-8");
			final Vector lines = new Vector();
			int start = 0;

			while (start <= text.length()) {

				int end = text.indexOf('\n', start);
				if (end < 0) end = text.length();

				String line = text.substring(start, end);
				if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
				if (end < text.length() || line.length() > 0) lines.addElement(line);

				start = end + 1;

			}

			final String[] result = new String[lines.size()];
			lines.copyInto(result);

			return result;

		} catch (Exception e) {

			return null;

		}

	}

	public static String orDefault(final String value, final String fallback) {

		return value == null ? fallback : value;

	}

	/** Turns the %XX escapes of a JAD value into the UTF-8 characters they stand for. */
	public static String decode(final String s) {

		try {

			final ByteArrayOutputStream out = new ByteArrayOutputStream();

			for (int i = 0; i < s.length(); i++) {

				final char c = s.charAt(i);

				if (c == '%' && i + 2 < s.length()) {

					out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;

				} else {

					final byte[] bytes = s.substring(i, i + 1).getBytes("UTF-8");
					out.write(bytes, 0, bytes.length);

				}

			}

			return new String(out.toByteArray(), "UTF-8");

		} catch (Exception e) {

			return s;

		}

	}

}
