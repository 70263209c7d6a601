package com.yanzhenjie.andserver.annotation;

import com.yanzhenjie.andserver.RequestMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for AndServer 1.1's RequestMapping (not served here): the methods a handler's handle() takes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestMapping {
    RequestMethod[] method() default {};
}
