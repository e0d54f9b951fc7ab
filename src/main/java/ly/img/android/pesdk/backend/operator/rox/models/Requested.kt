package ly.img.android.pesdk.backend.operator.rox.models

/** The frame a layer draws into, in px. */
class Requested(val width: Int, val height: Int)
