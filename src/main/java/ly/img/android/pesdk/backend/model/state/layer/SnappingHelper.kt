/*
 * Plain holder of snapping options with no behaviour: range, four edge paddings, centre flags and
 * rotation angles.
 */
package ly.img.android.pesdk.backend.model.state.layer

class SnappingHelper(
        val snapRangeInDp: Float,
        val paddingLeft: Float, val paddingTop: Float, val paddingRight: Float, val paddingBottom: Float,
        val snapToHorizontalCenter: Boolean, val snapToVerticalCenter: Boolean,
        val sortedRotationSnapPoints: FloatArray
)
