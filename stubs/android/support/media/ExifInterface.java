// Stand-in for the unserved library com.android.support:exifinterface, which Picasso 2.71828 needs to
// read a local image file's orientation: the two members Picasso's FileRequestHandler calls, read
// through the platform's android.media.ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
