/*
 * Opens its Uri through the app context's content resolver, so IMGLY.initSDK must run first; a
 * null stream becomes FileNotFoundException.
 */
package ly.img.android.pesdk.backend.decoder

import android.net.Uri
import java.io.FileNotFoundException
import java.io.InputStream
import ly.img.android.IMGLY

class ImageSource(private val uri: Uri) {
    /** A new stream on the image, on each read. */
    val rawStream: InputStream
        get() = IMGLY.getAppContext().contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
}
