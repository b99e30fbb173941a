package com.valnenix.parent;

/**
 * The location provider meant to fill Data.latitude/longitude. Nothing creates or starts it yet;
 * CoachFrame only declares a field of this type.
 */
public class LocationService {
}
