package com.melrevo.location;

/**
 * What LocationHelper.requestLocation hands to the location plug-in (com.lannoria.lbs.Location),
 * which reports through it.
 */
public interface LocationListener {
}
