/*
 * Turns objects into bytes with Java serialization and back. Both methods return null instead of
 * throwing on failure, so callers must check for null.
 */
package de.brarenix.free.Tools;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Serializer {
	public static byte[] serializeObject(Object o) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			// Closing flushes the object stream into bos before its bytes are read; a
			// non-Serializable object fails as an IOException and yields null.
			out.close();

			// Get the bytes of the serialized object
			return bos.toByteArray();
		} catch (IOException ioe) {
			return null;
		}
	}

	public static Object deserializeObject(byte[] b) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));

			Object object = in.readObject();

			in.close();

			return object;
		} catch (ClassNotFoundException cnfe) {
			// An unknown class yields null without logging, unlike the I/O error case.
			return null;
		} catch (IOException ioe) {
			Log.e("deserializeObject", "io error", ioe);

			return null;
		}
	}
}
