package com.brarovia.beacon;

/**
 * Declares no members, so it carries no state or behavior.
 */
public class BeaconFactory_$$ExternalSynthetic0 {}
