/*
 * Backend replacement (stubs/): the images the server names (banners, promotions, red envelopes, cars) are plain
 * placeholders: a solid-colour PNG whose colour comes from the name, written by a minimal PNG encoder.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Images {

	static byte[] png(String name) throws IOException {
		if (name.endsWith(".png"))
			name = name.substring(0, name.length() - 4);
		boolean wide = name.startsWith("banner") || name.startsWith("youhui") || name.startsWith("hongbao");
		int w = wide ? 640 : 320, h = wide ? 240 : 320;
		int hash = name.hashCode();
		// a mid-bright colour, so that text over it stays readable
		int r = 64 + (hash & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + ((hash >> 16) & 0x7f);

		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		byte[] row = new byte[1 + 3 * w]; // filter byte 0, then RGB
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) r;
			row[2 + 3 * x] = (byte) g;
			row[3 + 3 * x] = (byte) b;
		}
		for (int y = 0; y < h; y++)
			z.write(row);
		z.close();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, truecolour, deflate, no filter, no interlace
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
