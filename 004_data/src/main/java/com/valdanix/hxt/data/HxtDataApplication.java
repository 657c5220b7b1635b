package com.valdanix.hxt.data;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Scanning all of com.valdanix also registers beans from sibling com.valdanix packages, not just this
 * one.
 */
@SpringBootApplication(scanBasePackages = { "com.valdanix" })
public class HxtDataApplication {

	public static void main(String[] args) {

		SpringApplication.run(HxtDataApplication.class, args);

	}
}
