/*
 * Checks that getJavaObjectType gives the wrapper class for the KClass of each primitive, void
 * included, and gives a non-primitive such as String back as itself.
 */
package reflection;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;

public class JavaObjectTypeTest {
    @Test
    public void mapsEachPrimitiveToItsBoxAndLeavesOtherClasses() {
        Class<?>[][] pairs = {{boolean.class, Boolean.class}, {char.class, Character.class}, {byte.class, Byte.class},
                {short.class, Short.class}, {int.class, Integer.class}, {float.class, Float.class}, {long.class, Long.class},
                {double.class, Double.class}, {void.class, Void.class}, {String.class, String.class}};
        for (Class<?>[] pair : pairs) {
            assertEquals(pair[1], JvmClassMappingKtKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(pair[0])));
        }
    }
}
