package COM.elrolix.ioutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.IOUtils;

public class ZipUtility {

    /**
     * Will zip the file or folder into a zip file with the given location and filename
     * @param input - The file or folder to be zipped
     * @param output - The zip file
     * @throws IOException
     */
    public static void zipIt(File input, File output) throws IOException{
        ZipArchiveOutputStream zout = new ZipArchiveOutputStream(new FileOutputStream(output));
        zout.setEncoding("UTF-8");
        // Sets the flag that tells readers the entry names are UTF-8, then adds Unicode extra
        // fields for every name.
        zout.setUseLanguageEncodingFlag(true);
        zout.setCreateUnicodeExtraFields(ZipArchiveOutputStream.UnicodeExtraFieldPolicy.ALWAYS);

        try {
            if (!input.isDirectory()) {
                zipToStream(input, zout, "");
            } else {
                // For a directory input, only its contents are added at the archive root, not the
                // directory itself. listFiles() returns null on an I/O error, which is treated as
                // empty.
                File[] children = input.listFiles();
                children = (children == null) ? new File[0] : children;
                for (File child : children) {
                    zipToStream(child, zout, "");
                }
            }
            // finish() writes the central directory; without it the archive is unreadable.
            zout.finish();
            zout.close();
        } catch (IOException e) {
            // A failure part way leaves an unreadable archive, so it is closed and removed.
            IOUtils.closeQuietly(zout);
            output.delete();
            throw e;
        }
    }

    /**
     * Zips the file to the Zip output stream
     * @param input The file to be added to the Zip
     * @param zoutStream The stream of the zip file
     * @param parent The parent folder path of the file in the zip
     * @throws IOException
     */
    private static void zipToStream(File input, ZipArchiveOutputStream zoutStream, String parent) throws IOException{
        if (input.isDirectory()) {
            String folderName = parent + input.getName() + File.separator;
            // Zip entry names must use '/', but File.separator is '\' on Windows, so this
            // normalizes the separator. The trailing '/' marks the entry as a directory.
            folderName = folderName.replace('\\', '/');
            ZipArchiveEntry entry = new ZipArchiveEntry(folderName);
            zoutStream.putArchiveEntry(entry);
            zoutStream.closeArchiveEntry();
            File[] children = input.listFiles();
            children = (children == null) ? new File[0] : children;
            for (File child : children) {
                zipToStream(child, zoutStream, folderName);
            }
        } else {
            // parent already ends in '/', so nested files keep their relative path.
            String fileName = parent + input.getName();
            ZipArchiveEntry entry = new ZipArchiveEntry(fileName);
            entry.setSize(input.length());
            zoutStream.putArchiveEntry(entry);
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(input);
                byte[] buffer = new byte[1024];
                int numBytes;
                while ((numBytes = fin.read(buffer)) >= 0) {
                    zoutStream.write(buffer, 0, numBytes);
                }
                zoutStream.flush();
                zoutStream.closeArchiveEntry();
            } finally {
                IOUtils.closeQuietly(fin);
            }
        }
    }
}
