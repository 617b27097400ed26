/*
 * Tests ZipUtility.zipIt by zipping inputs built in a per-test temporary folder and reading the
 * archive back with Commons Compress. zipAndRead zips and reopens the result, then returns each
 * entry name mapped to its contents so the tests can compare them with the files they wrote. The
 * last test calls zipIt directly on an input that does not exist and checks that the failure
 * leaves no archive behind.
 */
package COM.elrolix.ioutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.compress.archivers.zip.UnicodePathExtraField;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilityTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterward, so the fixed name
     * out.zip never collides between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Zips the input and reads the archive back, checking the UTF-8 name flag, the Unicode path
     * extra field and that only names ending in '/' are directories
     * @return each entry's name mapped to its bytes
     */
    private Map<String, byte[]> zipAndRead(File input) throws IOException {
        File output = new File(tmp.getRoot(), "out.zip");
        ZipUtility.zipIt(input, output);
        // TreeMap keeps names in String order, so the key set prints in a fixed order that a test
        // can compare as text.
        Map<String, byte[]> entries = new TreeMap<>();
        try (ZipFile zip = ZipFile.builder().setFile(output).get()) {
            for (ZipArchiveEntry entry : Collections.list(zip.getEntries())) {
                assertTrue(entry.getGeneralPurposeBit().usesUTF8ForNames());
                assertNotNull(entry.getExtraField(UnicodePathExtraField.UPATH_ID));
                // Ties both directory markers together: a name ending in '/' must be a directory,
                // and a directory must end in '/'.
                assertEquals(entry.getName().endsWith("/"), entry.isDirectory());
                try (InputStream in = zip.getInputStream(entry)) {
                    entries.put(entry.getName(), IOUtils.toByteArray(in));
                }
            }
        }
        return entries;
    }

    @Test
    public void zipsOneFileAtTheRoot() throws IOException {
        File file = tmp.newFile("a.txt");
        byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);

        Map<String, byte[]> entries = zipAndRead(file);

        assertEquals(Collections.singleton("a.txt"), entries.keySet());
        assertArrayEquals(content, entries.get("a.txt"));
    }

    @Test
    public void zipsTheFolderContentsWithRelativePaths() throws IOException {
        File folder = tmp.newFolder("in");
        File sub = new File(folder, "sub");
        assertTrue(sub.mkdir());
        byte[] big = new byte[3000];
        // The cast wraps every 256 values (i = 256 gives 0), so the content varies across all 3000
        // bytes.
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) i;
        }
        Files.write(new File(sub, "big.bin").toPath(), big);
        byte[] text = "gr\u00fc\u00dfe".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "\u00fcml\u00e4ut.txt").toPath(), text);

        Map<String, byte[]> entries = zipAndRead(folder);

        // 'ü' (U+00FC) sorts after 's', which gives this order; the subfolder gets its own entry,
        // while the input folder's own name appears in no path.
        assertEquals("[sub/, sub/big.bin, \u00fcml\u00e4ut.txt]", entries.keySet().toString());
        assertArrayEquals(big, entries.get("sub/big.bin"));
        assertArrayEquals(text, entries.get("\u00fcml\u00e4ut.txt"));
    }

    @Test
    public void zipsAnEmptyFolderToNoEntries() throws IOException {
        // The input folder itself gets no entry, so a folder with no children yields an empty
        // archive.
        assertTrue(zipAndRead(tmp.newFolder("empty")).isEmpty());
    }

    @Test
    public void removesThePartialArchiveWhenAFileCannotBeRead() throws IOException {
        File output = new File(tmp.getRoot(), "out.zip");
        try {
            ZipUtility.zipIt(new File(tmp.getRoot(), "missing.txt"), output);
            // Reached only if zipIt returns normally for a missing input.
            fail();
        } catch (IOException expected) {
            assertFalse(output.exists());
        }
    }
}
