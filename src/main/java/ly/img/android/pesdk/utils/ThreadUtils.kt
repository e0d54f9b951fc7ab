/*
 * Namespace for a Runnable base that carries an id string.
 */
package ly.img.android.pesdk.utils

class ThreadUtils {
    /** A task of the group [id]. */
    abstract class ReplaceThreadRunnable(val id: String) : Runnable
}
