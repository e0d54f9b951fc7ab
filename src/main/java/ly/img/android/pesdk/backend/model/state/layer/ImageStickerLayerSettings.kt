/*
 * Layer settings with a replaceable sticker asset.
 */
package ly.img.android.pesdk.backend.model.state.layer

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset

class ImageStickerLayerSettings(var stickerConfig: ImageStickerAsset)
