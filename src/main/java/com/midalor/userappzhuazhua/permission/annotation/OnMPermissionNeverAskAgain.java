package com.midalor.userappzhuazhua.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method MPermission calls when a permission of this request is denied for good. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionNeverAskAgain {
    int value();
}
