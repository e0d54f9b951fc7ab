/*
 * Sticker asset made of nothing but its image source.
 */
package ly.img.android.pesdk.backend.model.config

import ly.img.android.pesdk.backend.decoder.ImageSource

class ImageStickerAsset(val stickerSource: ImageSource)
