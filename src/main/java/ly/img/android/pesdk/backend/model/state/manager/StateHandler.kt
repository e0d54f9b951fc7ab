/*
 * Creates one instance per state class on first request via its no-argument constructor, then
 * returns that same one; stateHandlerResolve wraps this as a delegate on a layer.
 */
package ly.img.android.pesdk.backend.model.state.manager

import kotlin.properties.ReadOnlyProperty
import ly.img.android.pesdk.backend.layer.StickerGlLayer

class StateHandler {
    private val states = HashMap<Class<*>, Any>()

    operator fun <T : Any> get(type: Class<T>): T = type.cast(states.getOrPut(type) { type.getDeclaredConstructor().newInstance() })
}

inline fun <reified T : Any> stateHandlerResolve() = ReadOnlyProperty<StickerGlLayer, T> { layer, _ -> layer.stateHandler[T::class.java] }
