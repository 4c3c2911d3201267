// Stand-in for Sponge Mixin's Inject annotation: a handler injected into a target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
    String[] method() default {};

    /**
     * There is no cancellable member, unlike Sponge's Inject.
     */
    At[] at();
}
