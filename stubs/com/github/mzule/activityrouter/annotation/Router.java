// Stand-in for activityrouter's @Router, written from this project's callers: the URL paths
// (after xiaohongdan://v1/) that open the annotated activity; a ":name" segment matches any segment.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value() default {};
}
