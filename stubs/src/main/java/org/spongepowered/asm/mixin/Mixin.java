// Stand-in for Sponge Mixin's Mixin annotation (declared so mixins compile; nothing applies them).
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Mixin {
    Class<?>[] value() default {};

    boolean remap() default true;
}
