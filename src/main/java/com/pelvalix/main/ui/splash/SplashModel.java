/*
 * Empty model; SplashContract.Model declares no methods to implement.
 */
package com.pelvalix.main.ui.splash;

public class SplashModel implements SplashContract.Model {
}
