/*
 * Stand-in for the Mapbox Search SDK (not served by any registry): named as a field type only.
 */
package com.mapbox.search.ui.view

class SearchResultsView
