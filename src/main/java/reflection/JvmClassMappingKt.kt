/*
 * Maps a KClass to its Java object type, so a primitive class becomes its boxed wrapper class.
 * Non-primitive classes are returned unchanged.
 */
package reflection

import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Short as JavaShort
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Double as JavaDouble

@JvmName("getJavaObjectType")
public fun <T : Any> KClass<T>.javaObjectType(): Class<T> {
    val javaClass: Class<T> = this.java
    return if (!javaClass.isPrimitive()) {
        javaClass
    } else {
        // The primitive is matched by name, so "int" gives Integer and "void" gives Void. Any
        // other name falls back to the original class.
        val name = javaClass.getName()
        when {
            (name == "boolean") -> JavaBoolean::class.java
            (name == "char") -> Character::class.java
            (name == "byte") -> JavaByte::class.java
            (name == "short") -> JavaShort::class.java
            (name == "int") -> Integer::class.java
            (name == "float") -> JavaFloat::class.java
            (name == "long") -> JavaLong::class.java
            (name == "double") -> JavaDouble::class.java
            (name == "void") -> Void::class.java
            else -> javaClass
        }
    } as Class<T>
}
