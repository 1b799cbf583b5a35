// Working replacement of ActiveAndroid's used subset: names the column of a model's field.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Required here, unlike ActiveAndroid, where it may be left out and the field name is used.
     */
    String name();
}
