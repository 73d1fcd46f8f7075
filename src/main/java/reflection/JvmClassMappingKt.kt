package reflection

import kotlin.reflect.KClass

@JvmName("getJavaObjectType")
public fun <T : Any> KClass<T>.javaObjectType(): Class<T> {
    val javaClass: Class<T> = this.java
    return if (!javaClass.isPrimitive()) {
        javaClass
    } else {
        val name = javaClass.getName()
        when {
            (name == "boolean") -> java.lang.Boolean::class.java
            (name == "char") -> Character::class.java
            (name == "byte") -> java.lang.Byte::class.java
            (name == "short") -> java.lang.Short::class.java
            (name == "int") -> Integer::class.java
            (name == "float") -> java.lang.Float::class.java
            (name == "long") -> java.lang.Long::class.java
            (name == "double") -> java.lang.Double::class.java
            (name == "void") -> Void::class.java
            else -> javaClass
        }
    } as Class<T>
}
