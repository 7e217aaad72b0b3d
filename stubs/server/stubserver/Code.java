/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the annotation that names
 * the packet codes a handler method answers.
 */
package stubserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a method {@code Object name(Call call)} of an area class that StubServer's constructor lists: the
 * method answers these codes. It returns the answer's "data" object (null for none) or throws
 * Refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Code {
    String[] value();
}
