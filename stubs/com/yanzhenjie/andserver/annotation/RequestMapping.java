package com.yanzhenjie.andserver.annotation;

import com.yanzhenjie.andserver.RequestMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for AndServer 1.1's RequestMapping (AndServer 1.1 is not served): on a handler's
 * handle method, the methods the route answers; the server refuses others with 405.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestMapping {
    RequestMethod[] method() default {};
}
