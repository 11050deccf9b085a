/*
 * Selects the test or production build type; PayService.setEnvironment hands it to ConfigManager.
 */
package com.talnero.paysdk.service2;

public enum Environment2 {
    Test("Test"),
    Prod("Prod");

    Environment2(String name) {

    }
}
