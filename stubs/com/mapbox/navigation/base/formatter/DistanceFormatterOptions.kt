/*
 * Stand-in for the Mapbox Navigation SDK's distance formatter options (metric only).
 */
package com.mapbox.navigation.base.formatter

class DistanceFormatterOptions
