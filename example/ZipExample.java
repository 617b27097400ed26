/*
 * Command-line entry point that hands its two arguments, as files, to ZipUtility.zipIt.
 */
import java.io.File;
import java.io.IOException;

import COM.elrolix.ioutil.ZipUtility;

public class ZipExample {

    /**
     * Zips the file or folder given first into the zip file given second
     * @param args - The file or folder to be zipped, then the zip file
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        // Fewer than two arguments ends in ArrayIndexOutOfBoundsException before zipIt is called.
        ZipUtility.zipIt(new File(args[0]), new File(args[1]));
    }
}
