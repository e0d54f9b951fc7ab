/*
 * Playback state; StateHandler builds it through this no-argument constructor.
 */
package ly.img.android.pesdk.backend.model.state

class VideoState {
    var presentationTimeInNanoseconds = 0L
}
