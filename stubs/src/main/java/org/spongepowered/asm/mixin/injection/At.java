// Stand-in for Sponge Mixin's At annotation: where in the target an injection goes.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();

    String target() default "";

    Shift shift() default Shift.NONE;

    enum Shift { NONE, BEFORE, AFTER, BY }
}
