/*
 * Stand-in for the maker's IoT platform (not served by any registry): only the members this project calls.
 */
package com.valdanix.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/** Marks a platform program: a Spring Boot application that scans all of com.valdanix. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@SpringBootApplication(scanBasePackages = "com.valdanix")
public @interface VortexApplication {
}
