/*
 * Implements ParameterizedType for Moshi type handling. create checks the owner type, rejects
 * primitive arguments and canonicalizes every part, so instances compare equal to other
 * ParameterizedTypes through Types.equals. The top-level helpers wrap Moshi utilities or simple
 * null-safe rules.
 */
package io.privonor.wave

import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Arrays

// Moshi's own helpers where it makes them public; the others are one-liners of the same rule.
private fun Type.canonicalize(): Type = Util.canonicalize(this)
private fun rawTypeOf(type: Type): Class<*> = Types.getRawType(type)
private fun equalsImpl(a: Type, b: Type): Boolean = Types.equals(a, b)
private fun Any?.hashCodeOf(): Int = this?.hashCode() ?: 0
private fun Type.typeToString(): String = if (this is Class<*>) name else toString()
private fun checkNotPrimitive(type: Type) =
  require(!(type is Class<*> && type.isPrimitive)) { "Unexpected primitive $type. Use the boxed type." }

internal class ParameterizedTypeImpl private constructor(
  private val ownerType: Type?,
  private val rawType: Type,
  @JvmField val typeArguments: Array<Type>
) : ParameterizedType {

  companion object {
    fun create(
      ownerType: Type?,
      rawType: Type,
      vararg typeArguments: Type
    ): ParameterizedTypeImpl {
      if (rawType is Class<*>) {
        val enclosingClass: Class<*>? = rawType.enclosingClass
        // For Map.Entry, the enclosing class is Map, so ownerType's raw type must be Map. For a
        // top-level List, ownerType must be null.
        require(if (ownerType != null) (enclosingClass == rawTypeOf(ownerType)) else (enclosingClass == null)) {
          "unexpected owner type for $rawType: $ownerType"
        }
      }
      // Cloning keeps later changes to the caller's vararg array out of typeArguments.
      val types = typeArguments.clone() as Array<Type>
      for (i in types.indices) {
        checkNotPrimitive(types[i])
        types[i] = types[i].canonicalize()
      }
      return ParameterizedTypeImpl(ownerType?.canonicalize(), rawType.canonicalize(), types)
    }
  }

  override fun getActualTypeArguments(): Array<Type> = typeArguments.clone()

  override fun getRawType(): Type = rawType

  override fun getOwnerType(): Type? = ownerType

  override fun equals(other: Any?): Boolean = other is ParameterizedType && equalsImpl(this, other)

  /**
   * Combines the argument array, raw type and owner hashes by xor; a null owner contributes 0.
   */
  override fun hashCode(): Int =
    Arrays.hashCode(typeArguments) xor rawType.hashCode() xor ownerType.hashCodeOf()

  /**
   * Capacity guesses about 30 characters per type. Example: List with one String argument gives
   * "java.util.List<java.lang.String>".
   */
  override fun toString(): String = buildString((1 + typeArguments.size) * 30) {
    append(rawType.typeToString())
    if (typeArguments.isEmpty()) return@buildString
    append("<")
    append(typeArguments[0].typeToString())
    for (i in 1..<typeArguments.size) {
      append(", ").append(typeArguments[i].typeToString())
    }
    append(">")
  }
}
