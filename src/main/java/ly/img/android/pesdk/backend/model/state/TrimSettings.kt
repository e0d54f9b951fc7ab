/*
 * Trim state; StateHandler builds it through this no-argument constructor.
 */
package ly.img.android.pesdk.backend.model.state

class TrimSettings {
    var startTimeInNanoseconds = 0L
}
