package com.daimajia.swipe.util;

/**
 * Part of the stand-in for the swipe library com.daimajia.swipe, which no registry here serves:
 * how many rows of a swipe adapter may be open at once.
 */
public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
