/*
 * Extracts every entry of a zip archive into a directory, and packs a single file into a new zip
 * archive. unZip walks the archive's entries and turns each name into a path under the target
 * directory through getFileName. getFileName re-decodes name segments as GB2312 and has
 * checkInsideDir reject any path that resolves outside that directory. unZip then copies the entry
 * bytes in BUFFER-sized chunks. The public zip opens the output stream, the private overload
 * writes the one entry, and the public one then flushes and closes the stream. Failures are
 * printed rather than thrown and show only as a null or false result.
 */
package a.zero.antivirus.security.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static final String FILE_SUFFIX_ZIP = ".zip";

    private static final int BUFFER = 1024;
    private static final String BASE_DIR = "";

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Adding the separator to the
     * prefix stops a sibling such as /out2 passing for /out; the target may also equal the base
     * itself.
     */
    private static void checkInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + target.getPath());
        }
    }

    private static String decodeGb2312(String name) throws UnsupportedEncodingException {
        // Names holding characters outside ISO-8859-1 were already decoded and are kept as is.
        if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(name)) {
            return name;
        }
        // Each char of an ISO-8859-1 string maps back to one byte, so this recovers the raw name
        // bytes and decodes them as GB2312.
        return new String(name.getBytes("8859_1"), "GB2312");
    }

    /**
     * Resolves an entry name such as "a/b/c.txt" under root /out to /out/a/b/c.txt, decoding each
     * segment and creating /out/a/b if it is missing; the returned file itself is not created.
     */
    private static File getFileName(String root, String file) throws Exception {

        String[] zipfilename = file.split("/");
        File base = new File(root);
        File f = base;
        if (zipfilename.length > 1) {
            for (int i = 0; i < zipfilename.length - 1; i++) {
                String zipfilenames = zipfilename[i];
                // Entry names holding only ISO-8859-1 characters are re-decoded as GB2312 so that
                // names written in that charset come out as the intended characters.
                zipfilenames = decodeGb2312(zipfilenames);
                f = new File(f, zipfilenames);
            }
            String zipfilenamem = zipfilename[zipfilename.length - 1];
            zipfilenamem = decodeGb2312(zipfilenamem);
            File target = new File(f, zipfilenamem);
            // The containment check runs before mkdirs, so a rejected name creates no directories,
            // and its IOException ends the whole extraction.
            checkInsideDir(base, target);
            if (!f.exists()) {
                f.mkdirs();
            }
            return target;
        }
        // A name with no slash goes straight under root, and no directory is created.
        String name = decodeGb2312(file);
        File target = new File(f, name);
        checkInsideDir(base, target);
        return target;
    }

    public static File unZip(File zipFile, File dir) {
        // result becomes true only after every entry is written, so any failure returns null even
        // when some files were already extracted.
        boolean result = false;
        File pickFile = null;
        try {
            ZipFile zf = new ZipFile(zipFile);
            Enumeration<?> entries = zf.entries();

            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            byte[] c = new byte[BUFFER];
            ZipEntry entry = null;
            while (entries.hasMoreElements()) {
                entry = ((ZipEntry) entries.nextElement());
                if (entry.isDirectory()) {
                    // Directory entry names are joined to the target path as text, and the whole
                    // path is decoded before the containment check.
                    String path = dir.getPath() + File.separator + entry.getName();
                    path = decodeGb2312(path);
                    File file = new File(path);
                    checkInsideDir(dir, file);
                    file.mkdirs();
                    // pickFile keeps the first directory or file created, in the archive's entry
                    // order.
                    if (pickFile == null) {
                        pickFile = file;
                    }
                    continue;
                }

                File file = getFileName(dir.getPath(), entry.getName());

                // An existing file at this path is overwritten.
                out = new BufferedOutputStream(new FileOutputStream(file));
                in = new BufferedInputStream(zf.getInputStream(entry));
                int count;
                while ((count = in.read(c, 0, BUFFER)) != -1) {
                    out.write(c, 0, count);
                }
                in.close();
                out.close();
                if (pickFile == null) {
                    pickFile = file;
                }
            }
            zf.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (result ? pickFile : null);
    }

    public static boolean zip(File file, File output) {
        boolean result = false;
        ZipOutputStream out = null;
        try {
            // The CRC32 is computed over every byte written to the output file.
            CheckedOutputStream cos = new CheckedOutputStream(
                new FileOutputStream(output), new CRC32());
            out = new ZipOutputStream(cos);

            String basedir = BASE_DIR;
            result = zip(file, out, basedir);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close run even after a failure, and their own errors are only printed, so
            // the result reflects only the entry write.
            if (out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Writes the file as a single entry named basedir plus its name. It returns false if the file
     * cannot be read, for example when it is a directory.
     */
    private static boolean zip(File file, ZipOutputStream out, String basedir) {
        boolean result = false;
        BufferedInputStream bi = null;
        try {
            out.putNextEntry(new ZipEntry(basedir + file.getName()));

            int count;
            byte data[] = new byte[BUFFER];
            bi = new BufferedInputStream(new FileInputStream(file));
            while ((count = bi.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bi != null) {
                try {
                    bi.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // closeEntry runs in finally, so the entry is closed even when reading the file fails.
            if (out != null) {
                try {
                    out.closeEntry();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
