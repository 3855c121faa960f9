/*
 * Marks a field with an int view ID in value(); runtime retention lets reflection read it from the
 * field.
 */
package com.example.beijing.agent.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    /**
     * view的ID
     */
     int value();
}
