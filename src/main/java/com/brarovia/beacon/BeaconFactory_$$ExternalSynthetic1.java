package com.brarovia.beacon;

/**
 * Empty like its sibling; nothing here can be called or instantiated.
 */
public class BeaconFactory_$$ExternalSynthetic1 {}
