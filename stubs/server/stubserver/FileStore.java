/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the image and APK files
 * that data.json names, made at start-up: each image a plain one-colour PNG (its colour from its
 * name, so images tell apart), each APK placeholder bytes (over 1 MB, as the app's download check
 * wants) whose MD5 and size the answers give.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class FileStore {
    private static final Pattern NAME = Pattern.compile("[\\w.-]+\\.(png|jpg|apk|mp4)");
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    FileStore(Map<String, Object> data) {
        collect(data);
    }

    private void collect(Object v) {
        if (v instanceof Map) {
            for (Object o : ((Map<?, ?>) v).values()) {
                collect(o);
            }
        } else if (v instanceof List) {
            for (Object o : (List<?>) v) {
                collect(o);
            }
        } else if (v instanceof String && NAME.matcher((String) v).matches() && !files.containsKey(v)) {
            String name = (String) v;
            files.put(name, name.endsWith(".apk") || name.endsWith(".mp4") ? placeholderBytes(name) : png(name));
        }
    }

    public boolean has(String name) {
        return files.containsKey(name);
    }

    public byte[] get(String name) {
        return files.get(name);
    }

    /** Keeps a file uploaded to the server (an avatar), served like the others. */
    public synchronized void put(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** The MD5 of a file, as lower-case hex. */
    public String md5(String name) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(files.get(name))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public long size(String name) {
        byte[] b = files.get(name);
        return b == null ? 0 : b.length;
    }

    /** The size as the app shows it, e.g. "1.2M". */
    public String sizeText(String name) {
        return String.format(Locale.ROOT, "%.1fM", size(name) / (1024.0 * 1024.0));
    }

    /** 1 MB to 1.5 MB of bytes that depend on the name only, so the MD5 is the same each run. */
    private static byte[] placeholderBytes(String name) {
        Random r = new Random(name.hashCode());
        byte[] b = new byte[1024 * 1024 + r.nextInt(512 * 1024)];
        r.nextBytes(b);
        return b;
    }

    /** Banners are wide, screenshots tall, the rest square. */
    private static byte[] png(String name) {
        int w = 96, h = 96;
        if (name.startsWith("banner") || name.startsWith("ad")) {
            w = 480;
            h = 200;
        } else if (name.startsWith("shot")) {
            w = 240;
            h = 400;
        }
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f) | 0x202020;
        return solidPng(w, h, rgb);
    }

    static byte[] solidPng(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(row);
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] { 8, 2, 0, 0, 0 });
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
