package com.sylavik.breaker;

/**
 * Concrete activity that takes all of its behaviour from GameAppImpl unchanged.
 */
public class MyGame extends GameAppImpl {

}
